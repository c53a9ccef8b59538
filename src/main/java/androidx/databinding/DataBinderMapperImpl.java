package androidx.databinding;

/**
 * The mapper that DataBindingUtil instantiates by this name. It merges the app's own mapper, which
 * in turn brings in the base adapters mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.calvarix.dflowslope.android.DataBinderMapperImpl());
  }
}
