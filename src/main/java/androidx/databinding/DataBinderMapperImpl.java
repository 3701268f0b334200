package androidx.databinding;

/**
 * The app's merged mapper, which the data-binding runtime ({@link DataBindingUtil}) instantiates and
 * which the data-binding build writes for each app: it hands layout ids to the app's own mapper,
 * {@code com.norverex.android.DataBinderMapperImpl}, loaded by its package name (the runtime adds the class name).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper("com.norverex.android");
    }
}
