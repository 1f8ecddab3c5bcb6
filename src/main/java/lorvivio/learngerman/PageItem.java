/*
 * A data holder for one page entry: name, translation, image URL, link and page type, plus a
 * visited flag that starts false. After construction, only visited can change.
 */
package lorvivio.learngerman;

public class PageItem
{
    private String name;
    private String translation;
    private String imageUrl;
    private PageType pageType;
    private boolean visited;
    private String link;

    public PageItem(String name, String translation, String imageUrl, PageType pageType, String link)
    {
        this.name = name;
        this.translation = translation;
        this.imageUrl = imageUrl;
        this.pageType = pageType;
        this.visited = false;
        this.link = link;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getName()
    {
        return name;
    }

    public String getLink()
    {
        return link;
    }

    public String getTranslation()
    {
        return translation;
    }

    public PageType getPageType()
    {
        return pageType;
    }

    public boolean isVisited()
    {
        return visited;
    }

    public void setVisited(boolean visited)
    {
        this.visited = visited;
    }

    /**
     * Kinds of page an entry can lead to. Each entry's type is fixed at construction.
     */
    public static enum PageType
    {
        CATEGORY_PAGE, WORDS_PAGE, ABOUT_PAGE, FACEBOOK_PAGE, TODAY_WORD_PAGE, MORE_APPS_PAGE, LINK_PAGE, NONE_PAGE;
    }
}
