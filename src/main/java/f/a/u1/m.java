package f.a.u1;

import f.a.u;

final class m extends u {
    /**
     * Single shared instance; the private constructor stops any other from being created.
     */
    public static final m g = new m();

    private m() {
    }

    @Override
    public void M(e.r.f_2 context, Runnable block) {
        f.a.u1.c_2.m.Q(block, l.g, false);
    }
}
