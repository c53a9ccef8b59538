/*
 * A home-screen tile that pairs a label with normal and pressed icon resources, a text color
 * resource, the Activity class it leads to, a service name, a search hint and a navigation value.
 * Binding looks up the icon and label views, shows the normal icon, and resolves the text color
 * through the application context. It also darkens the tile background when the module is
 * disabled. The pressed flag is only recorded, and showing the pressed icon takes a separate
 * setModuleImage call after a bind.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

public class HomeModuleFormItem extends FormItem<String, TextView> {

    private final Integer stdImage;
    private final Integer pressedImage;
    private final Integer textColor;
    private final Class<? extends Activity> resultActivity;
    private final String serviceName;
    private final String searchHint;
    private boolean pressed;
    private boolean enabled;
    private Integer navHostFrag;

    private ImageView iconImage;
    private TextView moduleTextView;

    public HomeModuleFormItem(Integer normalImage, Integer clickedImage, String display, Integer color, Class<? extends Activity> resultingActivity, String _serviceName, String _searchHint, Boolean _enabled, Integer _navHostFrag) {
        super(display);
        // These defaults are overwritten by the arguments below; a null _enabled would throw when
        // unboxed into the boolean field.
        this.pressed = false;
        this.enabled = true;
        this.navHostFrag = 0;

        stdImage = normalImage;
        pressedImage = clickedImage;
        textColor = color;
        resultActivity = resultingActivity;
        serviceName = _serviceName;
        searchHint = _searchHint;
        enabled = _enabled;
        navHostFrag = _navHostFrag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_home_screen;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        iconImage = ((ImageView) inputView_holder.findViewById(R.id.tileImageView));
        moduleTextView = ((TextView) inputView_holder.findViewById(R.id.tileTextView));
        setModuleImage(getStdImage());
        // getTextColor holds a color resource id, which is turned into a color value here before
        // it reaches setModuleText.
        setModuleText(ContextCompat.getColor(CalvarixApp.getInstance().getApplicationContext(),getTextColor()));

        // Only the disabled case changes the background.
        if (!enabled) {
            Drawable dr = ResourcesCompat.getDrawable(CalvarixApp.getInstance().getApplicationContext().getResources(), R.drawable.home_button_dark_bg, CalvarixApp.getInstance().getApplicationContext().getTheme());
            inputView_holder.findViewById(R.id.homeLayout).setBackground(dr);
        }
    }

    /**
     * Has no effect until a bind has found the icon view.
     */
    public void setModuleImage(Integer imageId) {
        if (iconImage != null) {
            iconImage.setImageResource(imageId);
        }
    }

    /**
     * Expects a resolved color value, not a resource id, since it goes straight to setTextColor;
     * it has no effect before a bind.
     */
    public void setModuleText(Integer colorId) {
        if (moduleTextView != null) {
            moduleTextView.setTextColor(colorId);
        }
    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

    public Integer getStdImage() {
        return stdImage;
    }

    public Integer getPressedImage() {
        return pressedImage;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public Class<? extends Activity> getResultActivity() {
        return resultActivity;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSearchHint() {
        return this.searchHint;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Integer getNavHostFrag() {
        return navHostFrag;
    }

}
