package androidx.databinding;

/**
 * Data binding's entry mapper, which DataBindingUtil instantiates by this name; generated code in
 * a Gradle build, written here to hand every lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.briverex.itime.DataBinderMapperImpl());
    }
}
