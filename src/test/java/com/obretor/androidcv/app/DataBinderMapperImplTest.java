package com.obretor.androidcv.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.obretor.androidcv.app.databinding.FragmentPasswordBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A layout is bound through the mapper of the app's package, which takes in this module's, and
 * only from a root tagged for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void aBoundLayoutGetsItsBindingAndItsViews() {
        FragmentPasswordBinding binding = DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                R.layout.fragment_password, null, false);

        assertSame(binding.getRoot().findViewById(R.id.passwordEditText), binding.passwordEditText);
        assertTrue(binding.passwordEditText instanceof EditText);
        assertSame(binding, DataBindingUtil.findBinding(binding.getRoot()));
    }

    @Test
    public void aRootTaggedForAnotherLayoutOrNotTaggedIsRefused() {
        View root = new View(RuntimeEnvironment.getApplication());
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();

        root.setTag("layout/fragment_about_0");
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, root, R.layout.fragment_password));
        root.setTag(null);
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, root, R.layout.fragment_password));
        root.setTag("layout/unknown_0");
        assertThrows(IllegalArgumentException.class, () -> DataBindingUtil.bind(root));
    }
}
