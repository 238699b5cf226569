/*
 * Builds one GPUImage filter chain from a JSON asset, for use on an image. The constructor only
 * stores the context and asset path; createFiltreFromJson then reads the file with
 * loadJSONFromAsset, seeds the list with a pass-through filter, and checks a fixed series of
 * top-level keys. Each key found appends one configured filter. Numbers and arrays go through
 * small parsing helpers, and tone-curve points are parsed from "(x,y)(x,y)" strings. The filters
 * list is a field that persists across calls. A read or parse failure ends the walk early, and the
 * filters gathered so far are still returned as a GPUImageFilterGroup.
 */
package my.panda.face.utils.Filters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import my.panda.face.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the asset location and an accumulating filter list; a new instance per configuration gives
 * each call a fresh list.
 */
public class FilterFromJson {

    /**
     * Used both to open the JSON asset and, for LookupFilter, to resolve the lookup-image folder
     * from a string resource and open the image.
     */
    private Context context;
    /**
     * Path inside the app's assets, passed unchanged to AssetManager.open by loadJSONFromAsset.
     */
    private String path;

    /**
     * Nothing in this class clears the list, so a second createFiltreFromJson call on the same
     * instance appends to the first call's filters, including a second pass-through, and the new
     * group holds both sets.
     */
    List<GPUImageFilter> filters = new LinkedList<>();

    ProgressDialog progressDialog;

    /**
     * Only stores its arguments; no asset is read until createFiltreFromJson is called.
     */
    public FilterFromJson(Context context, String path) {

        this.context = context;
        this.path = path;

    }

    /**
     * Walks the known filter keys in the fixed order written below, not in the JSON file's key
     * order, and appends one filter per key present. GPUImageFilterGroup runs its filters in list
     * order, so this code order is the processing order. For example, a file listing SepiaFilter
     * before BrightnessFilter still gets brightness applied first.
     */
    public GPUImageFilterGroup createFiltreFromJson() {

        // Seeds the list so the returned group always holds at least one filter; with an empty or
        // unreadable configuration the result is a single pass-through filter.
        filters.add(new GPUImageFilter());

        try {


            // Returns null rather than throwing when the asset cannot be opened or read.
            String text = loadJSONFromAsset(path);
            // A file that cannot be read names no filter, so only the pass-through one is left.
            JSONObject json = text == null ? new JSONObject() : new JSONObject(text);


            // Each filter key must map to a JSON object when it is read with getJSONObject. Any
            // other value type throws JSONException, which ends the walk and keeps only the
            // filters added before it.
            if (json.has("BrightnessFilter")) {
                JSONObject brightness = json.getJSONObject("BrightnessFilter");
                if (brightness.has("brightness")) {
                    // The double goes through BigDecimal.valueOf, which uses its shortest decimal
                    // string, before narrowing to float. For example, 0.3 becomes 0.3f.
                    float bright = BigDecimal.valueOf(brightness.getDouble("brightness")).floatValue();
                    filters.add(new GPUImageBrightnessFilter(bright));
                } else {
                    // With the key present but no parameter, the library's own default value is
                    // used.
                    filters.add(new GPUImageBrightnessFilter());
                }
            }
            if (json.has("ContrastFilter")) {
                JSONObject contrast = json.getJSONObject("ContrastFilter");
                if (contrast.has("contrast")) {
                    float contrastin = BigDecimal.valueOf(contrast.getDouble("contrast")).floatValue();
                    filters.add(new GPUImageContrastFilter(contrastin));
                } else {
                    filters.add(new GPUImageContrastFilter());
                }
            }
            // Only the key's presence matters here, so any value, even an empty object or true,
            // adds the filter.
            if (json.has("ColorInvertFilter")) {
                filters.add(new GPUImageColorInvertFilter());
            }
            if (json.has("HueFilter")) {
                JSONObject hue = json.getJSONObject("HueFilter");
                if (hue.has("hue")) {
                    float fhue = BigDecimal.valueOf(hue.getDouble("hue")).floatValue();
                    filters.add(new GPUImageHueFilter(fhue));
                } else {
                    filters.add(new GPUImageHueFilter());
                }
            }
            if (json.has("GrayscaleFilter")) {
                filters.add(new GPUImageGrayscaleFilter());
            }
            if (json.has("SepiaFilter")) {
                JSONObject sepia = json.getJSONObject("SepiaFilter");
                if (sepia.has("intensity")) {
                    float sepiaval = BigDecimal.valueOf(sepia.getDouble("intensity")).floatValue();
                    filters.add(new GPUImageSepiaFilter(sepiaval));
                } else {
                    filters.add(new GPUImageSepiaFilter());
                }
            }
            if (json.has("SharpenFilter")) {
                JSONObject sharpen = json.getJSONObject("SharpenFilter");
                if (sharpen.has("sharpness")) {
                    float sharpenval = BigDecimal.valueOf(sharpen.getDouble("sharpness")).floatValue();
                    filters.add(new GPUImageSharpenFilter(sharpenval));
                } else {
                    filters.add(new GPUImageSharpenFilter());
                }
            }
            // The filter is built with library defaults first, and each optional field overrides
            // one setting. Fields that are left out keep their default.
            if (json.has("3x3ConvolutionFilter")) {
                JSONObject convolution = json.getJSONObject("3x3ConvolutionFilter");
                GPUImage3x3ConvolutionFilter f = new GPUImage3x3ConvolutionFilter();
                // The array is passed through without a length check here. Its elements must be
                // numbers, or getArrayFromJson throws JSONException.
                if (convolution.has("convolutionKernel")) {
                    JSONArray arr = convolution.getJSONArray("convolutionKernel");
                    float[] kern = getArrayFromJson(arr);
                    f.setConvolutionKernel(kern);
                }
                if (convolution.has("texelWidth")) {
                    float width = BigDecimal.valueOf(convolution.getDouble("texelWidth")).floatValue();
                    f.setTexelWidth(width);
                }
                if (convolution.has("texelHeight")) {
                    float height = BigDecimal.valueOf(convolution.getDouble("texelHeight")).floatValue();
                    f.setTexelHeight(height);
                }
                // The JSON field "size" is routed to setLineSize.
                if (convolution.has("size")) {
                    float size = BigDecimal.valueOf(convolution.getDouble("size")).floatValue();
                    f.setLineSize(size);
                }
                filters.add(f);
            }
            if (json.has("SaturationFilter")) {
                JSONObject sat = json.getJSONObject("SaturationFilter");
                if (sat.has("saturation")) {
                    float fsat = BigDecimal.valueOf(sat.getDouble("saturation")).floatValue();
                    filters.add(new GPUImageSaturationFilter(fsat));
                } else {
                    filters.add(new GPUImageSaturationFilter());
                }
            }
            // Each channel is optional and set on its own, so {"red":1.2} changes only red.
            if (json.has("RGBFilter")) {
                JSONObject rgb = json.getJSONObject("RGBFilter");
                GPUImageRGBFilter f = new GPUImageRGBFilter();
                if (rgb.has("red")) {
                    float r = BigDecimal.valueOf(rgb.getDouble("red")).floatValue();
                    f.setRed(r);
                }
                if (rgb.has("blue")) {
                    float b = BigDecimal.valueOf(rgb.getDouble("blue")).floatValue();
                    f.setBlue(b);
                }
                if (rgb.has("green")) {
                    float g = BigDecimal.valueOf(rgb.getDouble("green")).floatValue();
                    f.setGreen(g);
                }
                filters.add(f);
            }
            if (json.has("PixelationFilter")) {
                JSONObject pixelation = json.getJSONObject("PixelationFilter");
                GPUImagePixelationFilter f = new GPUImagePixelationFilter();
                if (pixelation.has("pixel")) {
                    float p = BigDecimal.valueOf(pixelation.getDouble("pixel")).floatValue();
                    f.setPixel(p);
                }
                filters.add(f);
            }
            if (json.has("BilateralFilter")) {
                JSONObject bi = json.getJSONObject("BilateralFilter");
                GPUImageBilateralFilter f = new GPUImageBilateralFilter();
                if (bi.has("distanceNormalizationFactor")) {
                    float bival = BigDecimal.valueOf(bi.getDouble("distanceNormalizationFactor")).floatValue();
                    f.setDistanceNormalizationFactor(bival);
                }
                filters.add(f);
            }
            if (json.has("HalftoneFilter")) {
                JSONObject ha = json.getJSONObject("HalftoneFilter");
                GPUImageHalftoneFilter f = new GPUImageHalftoneFilter();
                if (ha.has("fractionalWidthOfAPixel")) {
                    float haval = BigDecimal.valueOf(ha.getDouble("fractionalWidthOfAPixel")).floatValue();
                    f.setFractionalWidthOfAPixel(haval);
                }
                filters.add(f);
            }
            // Each of the three tone ranges takes its own JSON array, passed to the setter
            // whatever its length. The key "showdows" is matched exactly as written, to feed
            // setShowdows.
            if (json.has("ColorBalanceFilter")) {
                JSONObject co = json.getJSONObject("ColorBalanceFilter");
                GPUImageColorBalanceFilter f = new GPUImageColorBalanceFilter();
                if (co.has("showdows")) {
                    JSONArray arr = co.getJSONArray("showdows");
                    float[] db = getArrayFromJson(arr);
                    f.setShowdows(db);
                }
                if (co.has("midtones")) {
                    JSONArray arr = co.getJSONArray("midtones");
                    float[] db = getArrayFromJson(arr);
                    f.setMidtones(db);
                }
                if (co.has("highlights")) {
                    JSONArray arr = co.getJSONArray("highlights");
                    float[] db = getArrayFromJson(arr);
                    f.setHighlights(db);
                }
                filters.add(f);
            }
            if (json.has("FalseColorFilter")) {
                JSONObject co = json.getJSONObject("FalseColorFilter");
                GPUImageFalseColorFilter f = new GPUImageFalseColorFilter();
                // A color is replaced only when all three of its components are present. If any
                // one is missing, that color keeps its default and the others in the group are
                // ignored.
                if (co.has("firstRed") && co.has("firstGreen") && co.has("firstBlue")) {
                    float[] arr = new float[3];
                    arr[0] = BigDecimal.valueOf(co.getDouble("firstRed")).floatValue();
                    arr[1] = BigDecimal.valueOf(co.getDouble("firstGreen")).floatValue();
                    arr[2] = BigDecimal.valueOf(co.getDouble("firstBlue")).floatValue();
                    f.setFirstColor(arr);
                }
                if (co.has("secondRed") && co.has("secondGreen") && co.has("secondBlue")) {
                    float[] arr = new float[3];
                    arr[0] = BigDecimal.valueOf(co.getDouble("secondRed")).floatValue();
                    arr[1] = BigDecimal.valueOf(co.getDouble("secondGreen")).floatValue();
                    arr[2] = BigDecimal.valueOf(co.getDouble("secondBlue")).floatValue();
                    f.setSecondColor(arr);
                }

                filters.add(f);
            }
            if (json.has("WeakPixelInclusionFilter")) {
                filters.add(new GPUImageWeakPixelInclusionFilter());
            }
            if (json.has("SwirlFilter")) {
                JSONObject sw = json.getJSONObject("SwirlFilter");
                GPUImageSwirlFilter f = new GPUImageSwirlFilter();
                // The center is set only when both coordinates are given. A lone PointFx or
                // PointFy is ignored.
                if (sw.has("PointFx") && sw.has("PointFy")) {
                    float fx = BigDecimal.valueOf(sw.getDouble("PointFx")).floatValue();
                    float fy = BigDecimal.valueOf(sw.getDouble("PointFy")).floatValue();
                    PointF poi = new PointF(fx, fy);
                    f.setCenter(poi);
                }
                if (sw.has("radius")) {
                    float r = BigDecimal.valueOf(sw.getDouble("radius")).floatValue();
                    f.setRadius(r);
                }
                if (sw.has("angle")) {
                    float a = BigDecimal.valueOf(sw.getDouble("angle")).floatValue();
                    f.setAngle(a);
                }
                filters.add(f);
            }
            // Reads the same center and radius keys as SwirlFilter, with refractiveIndex in place
            // of angle. GlassSphereFilter below reads the same three keys.
            if (json.has("SphereRefractionFilter")) {
                JSONObject sw = json.getJSONObject("SphereRefractionFilter");
                GPUImageSphereRefractionFilter f = new GPUImageSphereRefractionFilter();
                if (sw.has("PointFx") && sw.has("PointFy")) {
                    float fx = BigDecimal.valueOf(sw.getDouble("PointFx")).floatValue();
                    float fy = BigDecimal.valueOf(sw.getDouble("PointFy")).floatValue();
                    PointF poi = new PointF(fx, fy);
                    f.setCenter(poi);
                }
                if (sw.has("radius")) {
                    float r = BigDecimal.valueOf(sw.getDouble("radius")).floatValue();
                    f.setRadius(r);
                }
                if (sw.has("refractiveIndex")) {
                    float a = BigDecimal.valueOf(sw.getDouble("refractiveIndex")).floatValue();
                    f.setRefractiveIndex(a);
                }
                filters.add(f);
            }
            if (json.has("GlassSphereFilter")) {
                JSONObject sw = json.getJSONObject("GlassSphereFilter");
                GPUImageGlassSphereFilter f = new GPUImageGlassSphereFilter();
                if (sw.has("PointFx") && sw.has("PointFy")) {
                    float fx = BigDecimal.valueOf(sw.getDouble("PointFx")).floatValue();
                    float fy = BigDecimal.valueOf(sw.getDouble("PointFy")).floatValue();
                    PointF poi = new PointF(fx, fy);
                    f.setCenter(poi);
                }
                if (sw.has("radius")) {
                    float r = BigDecimal.valueOf(sw.getDouble("radius")).floatValue();
                    f.setRadius(r);
                }
                if (sw.has("refractiveIndex")) {
                    float a = BigDecimal.valueOf(sw.getDouble("refractiveIndex")).floatValue();
                    f.setRefractiveIndex(a);
                }
                filters.add(f);
            }
            if (json.has("NonMaximumSuppressionFilter")) {
                filters.add(new GPUImageNonMaximumSuppressionFilter());
            }
            if (json.has("LaplacianFilter")) {
                JSONObject sw = json.getJSONObject("LaplacianFilter");
                if (sw.has("ConvolutionKernel")) {
                    // the kernel from the config is not applied; the default one is used
                    GPUImageLaplacianFilter f = new GPUImageLaplacianFilter();
                    filters.add(f);
                } else {
                    filters.add(new GPUImageLaplacianFilter());
                }

            }
            if (json.has("BulgeDistortionFilter")) {
                JSONObject sw = json.getJSONObject("BulgeDistortionFilter");
                GPUImageBulgeDistortionFilter f = new GPUImageBulgeDistortionFilter();
                if (sw.has("PointFx") && sw.has("PointFy")) {
                    float fx = BigDecimal.valueOf(sw.getDouble("PointFx")).floatValue();
                    float fy = BigDecimal.valueOf(sw.getDouble("PointFy")).floatValue();
                    PointF poi = new PointF(fx, fy);
                    f.setCenter(poi);
                }
                if (sw.has("radius")) {
                    float r = BigDecimal.valueOf(sw.getDouble("radius")).floatValue();
                    f.setRadius(r);
                }
                if (sw.has("scale")) {
                    float a = BigDecimal.valueOf(sw.getDouble("scale")).floatValue();
                    f.setScale(a);
                }
                filters.add(f);
            }
            // No parameters are read, so only the key's presence matters.
            if (json.has("SmoothToonFilter")) {
                GPUImageSmoothToonFilter f = new GPUImageSmoothToonFilter();
                filters.add(f);
            }
            if (json.has("ToonFilter")) {
                JSONObject sw = json.getJSONObject("ToonFilter");
                GPUImageToonFilter f = new GPUImageToonFilter();

                if (sw.has("threshold")) {
                    float a = BigDecimal.valueOf(sw.getDouble("threshold")).floatValue();
                    f.setThreshold(a);
                }
                if (sw.has("quantizationLevels")) {
                    float a = BigDecimal.valueOf(sw.getDouble("quantizationLevels")).floatValue();
                    f.setQuantizationLevels(a);
                }
                filters.add(f);
            }
            if (json.has("RGBDilationFilter")) {
                JSONObject sw = json.getJSONObject("RGBDilationFilter");
                if (sw.has("radius")) {
                    // intValue truncates toward zero, so a radius of 2.7 becomes 2 and -1.5
                    // becomes -1.
                    int a = BigDecimal.valueOf(sw.getDouble("radius")).intValue();
                    GPUImageRGBDilationFilter f = new GPUImageRGBDilationFilter(a);
                    filters.add(f);
                } else {
                    filters.add(new GPUImageRGBDilationFilter());
                }
            }
            if (json.has("KuwaharaFilter")) {
                JSONObject sw = json.getJSONObject("KuwaharaFilter");
                GPUImageKuwaharaFilter f = new GPUImageKuwaharaFilter();

                // Unlike the dilation and box-blur filters, which take their radius in the
                // constructor, this one is built first and given the radius through a setter,
                // using the same truncation.
                if (sw.has("radius")) {
                    int a = BigDecimal.valueOf(sw.getDouble("radius")).intValue();
                    f.setRadius(a);
                }
                filters.add(f);
            }
            if (json.has("DilationFilter")) {
                JSONObject sw = json.getJSONObject("DilationFilter");
                if (sw.has("radius")) {
                    int a = BigDecimal.valueOf(sw.getDouble("radius")).intValue();
                    GPUImageDilationFilter f = new GPUImageDilationFilter(a);
                    filters.add(f);
                } else {
                    filters.add(new GPUImageDilationFilter());
                }
            }
            if (json.has("BoxBlurFilter")) {
                JSONObject sw = json.getJSONObject("BoxBlurFilter");
                if (sw.has("radius")) {
                    int a = BigDecimal.valueOf(sw.getDouble("radius")).intValue();
                    GPUImageBoxBlurFilter f = new GPUImageBoxBlurFilter(a);
                    filters.add(f);
                } else {
                    filters.add(new GPUImageBoxBlurFilter());
                }
            }
            if (json.has("CrosshatchFilter")) {
                JSONObject sw = json.getJSONObject("CrosshatchFilter");
                GPUImageCrosshatchFilter f = new GPUImageCrosshatchFilter();

                if (sw.has("crossHatchSpacing")) {
                    float a = BigDecimal.valueOf(sw.getDouble("crossHatchSpacing")).floatValue();
                    f.setCrossHatchSpacing(a);
                }
                if (sw.has("lineWidth")) {
                    float a = BigDecimal.valueOf(sw.getDouble("lineWidth")).floatValue();
                    f.setLineWidth(a);
                }
                filters.add(f);
            }
            if (json.has("GaussianBlurFilter")) {
                JSONObject sw = json.getJSONObject("GaussianBlurFilter");
                GPUImageGaussianBlurFilter f = new GPUImageGaussianBlurFilter();
                if (sw.has("blurSize")) {
                    float a = BigDecimal.valueOf(sw.getDouble("blurSize")).floatValue();
                    f.setBlurSize(a);
                }
                filters.add(f);
            }
            if (json.has("WhiteBalanceFilter")) {
                JSONObject sw = json.getJSONObject("WhiteBalanceFilter");
                GPUImageWhiteBalanceFilter f = new GPUImageWhiteBalanceFilter();

                if (sw.has("temperature")) {
                    float a = BigDecimal.valueOf(sw.getDouble("temperature")).floatValue();
                    f.setTemperature(a);
                }
                if (sw.has("tint")) {
                    float a = BigDecimal.valueOf(sw.getDouble("tint")).floatValue();
                    f.setTint(a);
                }
                filters.add(f);
            }
            if (json.has("ToneCurveFilter")) {
                JSONObject sw = json.getJSONObject("ToneCurveFilter");

                GPUImageToneCurveFilter f = new GPUImageToneCurveFilter();

                // Each curve is a string such as "(0,0)(128,150)(255,255)" parsed by
                // getArrayPointFromJson. A malformed number there throws NumberFormatException,
                // which the catch below also handles.
                if (sw.has("Rgb")) {
                    String point = sw.getString("Rgb");
                    f.setRgbCompositeControlPoints(getArrayPointFromJson(point));
                }
                if (sw.has("R")) {
                    String point = sw.getString("R");
                    f.setRedControlPoints(getArrayPointFromJson(point));
                }
                if (sw.has("G")) {
                    String point = sw.getString("G");
                    f.setGreenControlPoints(getArrayPointFromJson(point));
                }
                if (sw.has("B")) {
                    String point = sw.getString("B");
                    f.setBlueControlPoints(getArrayPointFromJson(point));
                }
                filters.add(f);
            }
            if (json.has("LookupFilter")) {
                JSONObject sw = json.getJSONObject("LookupFilter");

                GPUImageLookupFilter f = new GPUImageLookupFilter();

                if (sw.has("intensity")) {
                    float a = BigDecimal.valueOf(sw.getDouble("intensity")).floatValue();
                    f.setIntensity(a);
                }
                if (sw.has("bitmap")) {
                    String image = sw.getString("bitmap");
                    // The image is found under the folder named by the lookupconfigpath string
                    // resource, joined with "/". An IOException from opening it goes to the
                    // IOException catch, and every later key is skipped.
                    InputStream in = context.getAssets().open(context.getString(R.string.lookupconfigpath) + "/" + image);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    f.setBitmap(bitmap);
                }
                filters.add(f);
            }
            if (json.has("BeautyFilter")) {
                JSONObject sw = json.getJSONObject("BeautyFilter");

                // GPUImageBeautyFilter is not imported, so by Java's rules it resolves to a class
                // in this same package rather than in the GPUImage library.
                GPUImageBeautyFilter f = new GPUImageBeautyFilter();

                if (sw.has("beautyLevel")) {
                    float a = BigDecimal.valueOf(sw.getDouble("beautyLevel")).floatValue();
                    f.setBeautyLevel(a);
                }
                if (sw.has("brightLevel")) {
                    float a = BigDecimal.valueOf(sw.getDouble("brightLevel")).floatValue();
                    f.setBrightLevel(a);
                }
                filters.add(f);
            }

        } catch (JSONException | NumberFormatException e) {
            // The exception is only logged. The method still returns a group with every filter
            // added before the failing key.
            e.printStackTrace();

        } catch (IOException e) {
            // Reached when the lookup-bitmap asset cannot be opened or closed. Earlier filters are
            // likewise kept.
            e.printStackTrace();

        }

        // The group wraps the whole accumulated list, including the leading pass-through filter.
        return new GPUImageFilterGroup(filters);

    }

    /**
     * Reads the whole asset as UTF-8 text. It returns null on any IOException, which
     * createFiltreFromJson treats as an empty configuration.
     */
    private String loadJSONFromAsset(String path) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(path);

            // The buffer is sized from available(), and a single read call is made into it.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // An empty asset yields "", and new JSONObject("") then throws JSONException in the
            // caller, so the result is only the pass-through filter.
            json = new String(buffer, "UTF-8");


        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Converts a JSON array of numbers element by element, with the same BigDecimal narrowing as
     * the scalar fields. An empty array gives a zero-length float array, and a non-numeric element
     * throws JSONException.
     */
    private float[] getArrayFromJson(JSONArray arr) throws JSONException {
        float[] val = new float[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
            val[i] = BigDecimal.valueOf(arr.getDouble(i)).floatValue();
        }

        return val;
    }

    // Parses "(x1,y1)(x2,y2)..." into points
    private PointF[] getArrayPointFromJson(String arr) throws JSONException {
        // Worked example: "(0, 0)(128,150) (255,255)" loses its spaces and becomes
        // "(0,0)(128,150)(255,255)". Joining the pairs gives "(0,0,128,150,255,255)", and dropping
        // the parentheses leaves "0,0,128,150,255,255", which splits into six numbers and three
        // points.
        arr = arr.replace(" ", "");

        // Spaces must go first; otherwise ") (" would not match this pattern and the pairs would
        // not merge.
        arr = arr.replace(")(", ",");
        arr = arr.replace("(", "");
        arr = arr.replace(")", "");
        // An empty or all-space string splits into one empty item, and parsing that item throws
        // NumberFormatException, which createFiltreFromJson catches like a JSONException.
        String[] item = arr.split(",");

        float[] values = StrTofloatarray(item);

        // Integer division pairs values in order. An odd count, such as 5 values, gives 2 points,
        // and the fifth value is dropped.
        PointF[] points = new PointF[values.length / 2];

        int index = 0;

        for (int i = 0; i < points.length; i++) {
            PointF point = new PointF(values[index], values[index + 1]);
            points[i] = point;
            index += 2;
        }

        return points;
    }

    /**
     * Parses every string with Float.parseFloat. An empty or non-numeric item throws
     * NumberFormatException, which propagates through getArrayPointFromJson to the caller's catch.
     */
    private float[] StrTofloatarray(String[] arr) {
        float[] floatArray = new float[arr.length];

        int i = 0;
        for (String s : arr) {
            floatArray[i++] = Float.parseFloat(s);
        }
        return floatArray;
    }



}
