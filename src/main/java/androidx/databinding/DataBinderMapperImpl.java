package androidx.databinding;

/**
 * The class the data-binding compiler writes for an app: DataBindingUtil reaches the app's own
 * mapper (com.velbevel.DataBinderMapperImpl) through it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * This constructor is package-private, so only code in androidx.databinding can build it.
     */
    DataBinderMapperImpl() {
        addMapper(new com.velbevel.DataBinderMapperImpl());
    }
}
