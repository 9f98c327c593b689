// Stands in for the app-level androidx.databinding.DataBinderMapperImpl that the data-binding
// compiler generates (no compiler here): it merges the app's mapper (com.dranevia) with those of
// the UI modules, each found by package name as soon as it is in the build.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Mappers are added by name and loaded on a failed lookup, whereas generated code adds mapper
     * instances at once.
     */
    DataBinderMapperImpl() {
        addMapper("com.dranevia");
        addMapper("com.baijiayun.liveuibase");
        addMapper("com.baijiayun.liveshow.ui");
        addMapper("com.baijiayun.live.ui");
        addMapper("com.baijiayun.videoplayer.ui");
        addMapper("com.baijiayun.groupclassui");
    }
}
