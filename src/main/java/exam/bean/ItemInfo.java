package exam.bean;

/**
 * 主题下的一项（ThemeInfo.itemInfoList 的元素）
 */
public class ItemInfo {
}
