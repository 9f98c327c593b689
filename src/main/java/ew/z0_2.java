package ew;

/**
 * Implemented by DownloadParent and by y0_2. There is one getter and one setter per stored column.
 */
public interface z0_2 {
    void N(String parentName);

    void U(String parentId);

    String a0();

    String l();

    void n0(int type);

    int p();

    void u0(String parentCover);

    String x();
}
