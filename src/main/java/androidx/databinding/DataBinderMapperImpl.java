/*
 * Gives DataBindingUtil a merged mapper whose only registered child is the app's own binding
 * mapper, added in the constructor.
 */
package androidx.databinding;

/**
 * DataBindingUtil's static initializer does "new androidx.databinding.DataBinderMapperImpl()":
 * the data binding compiler generates this class into the app; here it is written by hand.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.quarevan.lrcmakerpro.DataBinderMapperImpl());
    }
}
