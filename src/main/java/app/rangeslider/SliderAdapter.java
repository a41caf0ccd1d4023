package app.rangeslider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the adapter class between the slider(RangeSlider) and the slider items.
 * The values, colours and range slider configuration are assigned to the slider here.
 *
 * This is extended from {@link androidx.recyclerview.widget.RecyclerView.Adapter}.
 */
public class SliderAdapter extends RecyclerView.Adapter {

    /**
     * Holder for the single slider item; its view is always the RangeSlider created in
     * onCreateViewHolder.
     */
    public class SliderViewHolder extends RecyclerView.ViewHolder {

        /**
         * This holds the instance of the slider(RangeSlider).
         */
        public RangeSlider slider;

        /**
         * Assigns the slider(RangeSlider) to the holder.
         *
         * @param view The slider.
         */
        public SliderViewHolder(View view) {
            super(view);
            // Any view other than a RangeSlider makes this cast throw ClassCastException.
            slider = (RangeSlider) view;
        }

        /**
         * When the slider is linear and all the values are equal, the values are spread
         * around that value so that the slider gets a usable range.
         *
         * @param slider The slider(RangeSlider) to modify the values.
         * @param values The value to be modified and to be assigned to the range slider.
         * @param linear The boolean value which decides whether the slider is linear or not.
         */
        private void normalizeValues(RangeSlider slider, List values, boolean linear){

            /* The values are only modified for the linear slider. */
            if(linear && values.size() >= 2) {

                /* A boolean variable to compare whether the values is repetitive or not. */
                boolean isRepeatedValue = true;

                /* To get the instance of the double object of the initial value. */
                double initialValue = Double.parseDouble(values.get(0).toString());

                /* Looping the values */
                for (Object object : values){
                    // Each element's toString must parse as a double, so a null element or
                    // non-numeric text throws here. Every element is compared with the first, and
                    // the loop stops at the first one that differs.
                    double value = Double.parseDouble(object.toString());
                    if(initialValue != value){
                        isRepeatedValue = false;
                        break;
                    }
                    initialValue = value;
                }

                /**
                 * If repeated then, modify the values.
                 * Else, assign the values directly.
                 * */
                if(isRepeatedValue){

                    /**
                     * The exponent based on the log value.
                     */
                    int exp = (int) Math.ceil(Math.log10(initialValue == 0 ? 1: initialValue));//Get the exponential value.

                    /* The positive part of the axis. */
                    double positive = initialValue + Math.pow(10,exp);

                    /* The negative part of the axis. */
                    double negative = initialValue - Math.pow(10,exp);

                    // The list must support set, or UnsupportedOperationException is thrown.
                    // Example: 250 gives log10 2.39 and exp 3, so the ends become 1250 and -750. 0
                    // uses log10(1) and spreads by 1. A negative value makes log10 NaN, which
                    // casts to exp 0, so it also spreads by 1.
                    values.set(0, positive);
                    values.set(values.size() - 1, negative);

                    /* Range value to normalize the axis. */
                    double rangeValue = Math.abs(positive - negative) / (values.size() - 1);
                    // Inner entries are spaced evenly down from the positive end. With three values
                    // 250 becomes 1250, 250, -750, since the step is 2000 / 2 = 1000.
                    for (int i = 1; i < values.size() - 1; i++) {
                        values.set(i, positive - i * rangeValue);
                    }

                    // Both limits collapse to the repeated value, which is also kept below as the
                    // only marker.
                    slider.minLimit = initialValue;
                    slider.maxLimit = initialValue;

                    // bind sets the config on the slider before calling this method, so this
                    // clears the thumb style of that config.
                    if(slider.getRangeSliderConfig() != null){
                        slider.getRangeSliderConfig().setThumbStyle(null);
                    }

                    slider.markerValues = new ArrayList<>();
                    slider.markerValues.add(initialValue);
                }
            }
            slider.setValues(values);
        }

        /**
         * This method is used to bind the modified values to the range slider.
         * The values are also bound to the range slider configuration object.
         *
         * @param values The value to be bound.
         * @param colors The colours to be assigned to the range slider.
         * @param linear The boolean which decides whether the slider should be linear.
         * @param rangeSliderConfig The range slider configuration.
         */
        public void bind(List values, int[] colors, boolean linear,
                         RangeSliderConfig rangeSliderConfig) {
            slider.setColors(colors);
            slider.setLinear(linear);
            // Must come before normalizeValues, which reads the config back from the slider to
            // clear its thumb style.
            slider.setRangeSliderConfig(rangeSliderConfig);

            /* Modifying the values. */
            normalizeValues(slider, values, linear);

            slider.setValues(values);
            slider.resetValues();
        }
    }

    /**
     * The boolean which holds whether the slider is linear or not.
     */
    private final boolean linear;

    /**
     * The values to be assigned to the range slider.
     */
    private final List values;

    /**
     * The colours to be assigned to the range slider.
     */
    private final int[] colors;

    /**
     * The range slider configuration.
     */
    private final RangeSliderConfig config;

    /**
     * The context to be assigned to the view.
     */
    private final Context context;

    /**
     * The constructor to assign the value to the SliderAdapter.
     *
     * @param context The context to be assigned to the view.
     * @param values The value to be assigned to the range slider.
     * @param colors The colours to be assigned to the range slider.
     * @param linear The boolean value which decides whether the slider should be linear
     *               or not.
     * @param config The range slider configuration.
     *
     */
    public SliderAdapter(Context context, List values, int[] colors, boolean linear,
                         RangeSliderConfig config){
        this.context = context;
        // The list is kept by reference, and normalizeValues rewrites it in place, so the caller's
        // list and later binds see the spread values.
        this.values = values;
        this.colors = colors;
        this.linear = linear;
        this.config = config;
    }

    /**
     * To bind the items with the range slider.
     *
     * @param holder The ViewHolder.
     * @param position The position of the slider.
     */
    public void bindItem(SliderViewHolder holder, int position){
        // position is ignored because the adapter only ever has one item.
        holder.bind(values, colors, linear, config);
    }

    /**
     * To make the items to be created in the view holder is the range slider.
     * The range slider is assigned to the view and also the layout parameters are set to the view.
     *
     * @param parent The ViewGroup.
     * @param viewType The viewtype of the slider.
     * @return The created view holder.
     */
    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = new RangeSlider(context);
        // The slider fills the parent in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SliderViewHolder(view);
    }

    /**
     * To specify the count of the view holder.
     *
     * @return The count of the items.
     */
    @Override
    public int getItemCount(){
        // Exactly one slider is shown.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast always holds.
        bindItem((SliderViewHolder)holder, position);
    }
}
