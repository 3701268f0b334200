package androidx.databinding;

/**
 * The app's merged mapper, which the data-binding runtime ({@link DataBindingUtil}) instantiates and
 * which the data-binding build writes for each app: it hands layout ids to the app's own mapper,
 * {@code com.norverex.android.DataBinderMapperImpl}, loaded here by name.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper("com.norverex.android.DataBinderMapperImpl");
    }
}
