package com.briverex.itime;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;

/**
 * The app's data binding mapper (generated code in a Gradle build). A layout res/layout/x_y.xml
 * binds through com.briverex.itime.databinding.XYBinding.bind(View); a bound layout's root carries
 * the tag "layout/x_y_0", which DataBindingUtil.bind(View) reads.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = view.getResources().getResourceEntryName(layoutId);
        StringBuilder binding = new StringBuilder("com.briverex.itime.databinding.");
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                binding.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        binding.append("Binding");
        try {
            return (ViewDataBinding) Class.forName(binding.toString())
                    .getMethod("bind", View.class).invoke(null, view);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot bind layout " + name, e);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            Field field = R.layout.class.getField(tag.substring(7, tag.length() - 2));
            return field.getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
