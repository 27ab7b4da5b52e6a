/*
 * Mutable holder for four strings: a package name, two text values and an image string. All four
 * are set once through the only constructor and can later be changed through setters that do no
 * checking.
 */
package torvevex.mobile.models;

public class PackagesNameModel {
    /**
     * There is no no-argument constructor, so every instance is created with all four values
     * supplied; nulls are stored as given.
     */
    private String strPackgName, strText1, strText2, strUrlImg;

    public PackagesNameModel(String strPackgName, String strText1, String strText2, String strUrlImg) {
        this.strPackgName = strPackgName;
        this.strText1 = strText1;
        this.strText2 = strText2;
        this.strUrlImg = strUrlImg;
    }

    public String getStrPackgName() {
        return strPackgName;
    }

    public void setStrPackgName(String strPackgName) {
        this.strPackgName = strPackgName;
    }

    public String getStrText1() {
        return strText1;
    }

    public void setStrText1(String strText1) {
        this.strText1 = strText1;
    }

    public String getStrText2() {
        return strText2;
    }

    public void setStrText2(String strText2) {
        this.strText2 = strText2;
    }

    public String getStrUrlImg() {
        return strUrlImg;
    }

    public void setStrUrlImg(String strUrlImg) {
        this.strUrlImg = strUrlImg;
    }
}
