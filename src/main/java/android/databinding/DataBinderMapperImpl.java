package android.databinding;

/**
 * The app's root data-binding mapper (generated in the original build): DataBindingUtil starts every lookup here, and it
 * chains the app module's mapper, which lists the mappers of all the other modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.video.bootstrap.DataBinderMapperImpl());
    }
}
