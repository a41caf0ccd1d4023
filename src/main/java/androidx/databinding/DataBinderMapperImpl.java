package androidx.databinding;

/**
 * The app's merged mapper, which DataBindingUtil loads: it hands each layout to the mapper of the
 * module that holds it. The feedback module's data-binding layouts are the ones in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zoho.apptics.feedback.DataBinderMapperImpl());
  }
}
