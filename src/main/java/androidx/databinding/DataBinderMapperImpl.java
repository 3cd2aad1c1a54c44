/*
 * Registers one generated mapper in the constructor; every lookup then goes through
 * MergedDataBinderMapper's search of its added mappers.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: it starts from the application package's mapper,
 * which brings in the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.obretor.seekone.androidcv.DataBinderMapperImpl());
  }
}
