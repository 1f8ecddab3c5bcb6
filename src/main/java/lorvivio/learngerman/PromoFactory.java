/*
 * Maps four fixed promo names to their promo subclasses, building each with its message text; any
 * other name gives null, so callers must check the result before calling show.
 */
package lorvivio.learngerman;

public class PromoFactory {
    static PromoItem createPromo(String name) {
        switch(name) {
            case "turkish_phrases":
                return new TurkishPhrasesPromo("تطبيق جديد ومجانيّ لتعلم آلاف الجُمل التركية!");
            case "english_app":
                return new EnglishAppPromo("هل تريد تعلّم اللغة الإنجليزية؟");
            case "letters_game":
                return new LettersGamePromo("أضفنا لعبة جديدة للتمرّن على كتابة الأحرف، يمكنك تجربتها في قسم الأحرف");
            case "paid_turkish":
                return new PaidTurkishPromo("هل تريد إزالة الإعلانات؟ الآن يمكنك شراء التطبيق بدون إعلانات مقابل مبلغ قليل جداً");
            default:
                return null;
        }
    }
}
