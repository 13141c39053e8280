/*
 * Plain data holder for one theme: an integer id, a name, a type string, a double score and a list
 * of ItemInfo entries, filled through the four-argument constructor or the setters and read back
 * through the getters.
 */
package exam.bean;

import java.util.List;

public class ThemeInfo {


    private int ThemeId;//主题ID

    private String ThemeName;//主题名称

    private String ThemeType;//主题类型

    private double ThemeScore;

    /**
     * Public as well as exposed by getter and setter, so callers can replace the list directly; it
     * stays null after either constructor until something assigns it.
     */
    public List<ItemInfo> itemInfoList;

    public List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }

    public double getThemeScore() {
        return ThemeScore;
    }

    public void setThemeScore(double themeScore) {
        ThemeScore = themeScore;
    }

    public String getThemeType() {
        return ThemeType;
    }

    public void setThemeType(String themeType) {
        ThemeType = themeType;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public void setThemeName(String themeName) {
        ThemeName = themeName;
    }

    public int getThemeId() {
        return ThemeId;
    }

    public void setThemeId(int themeId) {
        ThemeId = themeId;
    }

    /**
     * Sets the four scalar fields only; the item list is left null.
     */
    public ThemeInfo(int themeId, String themeName, String themeType, double themeScore) {
        ThemeId = themeId;
        ThemeName = themeName;
        ThemeType = themeType;
        ThemeScore = themeScore;
    }

    public ThemeInfo() {
    }

}
