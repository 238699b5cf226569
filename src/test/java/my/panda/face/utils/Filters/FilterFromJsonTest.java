/*
 * Builds GPUImage filter lists from JSON assets through FilterFromJson and checks each filter's
 * type, order and private parameters, read by reflection. build reads an asset under the app
 * context and returns the group's filters; types and field let one list be compared in one assert
 * and values be read without getters. A pass-through GPUImageFilter always comes first, and a
 * broken file keeps only the filters built before its fault.
 */
package my.panda.face.utils.Filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FilterFromJsonTest {
    /**
     * Assets, such as the sample and test files, are read through the application context.
     */
    final Context context = RuntimeEnvironment.getApplication();

    List<GPUImageFilter> build(String asset) {
        return new FilterFromJson(context, asset).createFiltreFromJson().getFilters();
    }

    static List<Class<?>> types(List<GPUImageFilter> filters) {
        List<Class<?>> types = new ArrayList<>();
        for (GPUImageFilter filter : filters)
            types.add(filter.getClass());
        return types;
    }

    /**
     * Walks up the class chain, since fields such as the lookup bitmap may sit in a superclass;
     * the name must exist somewhere there, as the loop has no other exit.
     */
    static Object field(Object object, String name) throws Exception {
        for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }

    /** J13: the sample builds its filters in the fixed order, whatever the key order, with their parameters. */
    @Test
    public void sampleBuildsFiltersInFixedOrderWithParameters() throws Exception {
        List<GPUImageFilter> filters = build("filters/sample.json");
        // The list order is fixed by the builder, not by the order of keys in the JSON file.
        assertEquals(Arrays.asList(GPUImageFilter.class, GPUImageBrightnessFilter.class, GPUImageContrastFilter.class,
                GPUImageSaturationFilter.class, GPUImageToneCurveFilter.class, GPUImageLookupFilter.class,
                GPUImageBeautyFilter.class), types(filters));
        // The field comes back boxed, so these checks compare Float values exactly, e.g. 0.05f
        // against the parsed float.
        assertEquals(0.05f, field(filters.get(1), "mBrightness"));
        assertEquals(1.1f, field(filters.get(2), "mContrast"));
        assertEquals(1.2f, field(filters.get(3), "mSaturation"));
        PointF[] curve = (PointF[]) field(filters.get(4), "mRgbCompositeControlPoints");
        // PointF equality compares x and y, so each control point must match exactly.
        assertEquals(Arrays.asList(new PointF(0, 0), new PointF(128, 140), new PointF(255, 255)), Arrays.asList(curve));
        assertEquals(0.8f, field(filters.get(5), "mIntensity"));
        // The lookup image comes from the folder R.string.lookupconfigpath.
        assertEquals(512, ((Bitmap) field(filters.get(5), "mBitmap")).getWidth());
        assertEquals(0.6f, field(filters.get(6), "beautyLevel"));
        assertEquals(0.1f, field(filters.get(6), "brightLevel"));
    }

    /** A file that cannot be read or a syntax error leaves only the pass-through filter; a bad value, a bad curve point or a missing lookup image keeps the filters before it. */
    @Test
    public void brokenFilesKeepTheFiltersBeforeTheFault() {
        // A missing file and a syntax error both leave only the leading pass-through filter.
        assertEquals(Arrays.asList(GPUImageFilter.class), types(build("testfilters/no_such_file.json")));
        assertEquals(Arrays.asList(GPUImageFilter.class), types(build("testfilters/syntax_error.json")));
        // Contrast was built before the fault and is kept; nothing after the fault is.
        assertEquals(Arrays.asList(GPUImageFilter.class, GPUImageContrastFilter.class), types(build("testfilters/bad_value.json")));
        assertEquals(Arrays.asList(GPUImageFilter.class, GPUImageContrastFilter.class), types(build("testfilters/bad_curve.json")));
        assertEquals(Arrays.asList(GPUImageFilter.class, GPUImageContrastFilter.class), types(build("testfilters/missing_lookup.json")));
    }
}
