package androidx.databinding;

/**
 * Stand-in for the app-level mapper the data binding compiler generates; DataBindingUtil creates
 * it by this name. It merges the app module's mapper, whose collectDependencies() adds the
 * library modules' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper(new com.norlerel.digits.digits3x.DataBinderMapperImpl());
  }
}
