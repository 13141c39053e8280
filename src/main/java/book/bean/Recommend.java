/*
 * Serializable book reference (id, author, title, local-storage flag) passed between screens as an
 * intent extra.
 */
package book.bean;

import java.io.Serializable;

public class Recommend {

    /** 要打开的书 */
    public static class RecommendBooks implements Serializable {
        public String _id;
        public String author;
        public String title;
        public boolean isFromSD;
    }
}
