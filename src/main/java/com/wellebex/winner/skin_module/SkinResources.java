/*
 * Resolves resources by name for the current skin. Each getter appends "_" plus the suffix to the
 * requested name, looks the result up with getIdentifier in the given package, and returns the
 * drawable, color, string or color list. A missing resource gives null, or an empty string for
 * getString, instead of an exception.
 */
package com.wellebex.winner.skin_module;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.wellebex.winner.skin_module.utils.SkinLogger;

public class SkinResources {

    private Resources resources; // 宿主app的Resources
    private String packageName; // 宿主app的package name
    private String suffix; // 皮肤资源名的后缀

    public SkinResources(Resources resources, String packageName, String suffix) {
        this.resources = resources;
        this.packageName = packageName;
        // A null suffix becomes empty, so withSuffix leaves names unchanged and the unsuffixed
        // resources are used.
        this.suffix = suffix == null ? "" : suffix;
    }

    /**
     * 这个是根据资源的名字得到对应资源的值的方法，name是一个资源名称。
     *
     * @param name
     * @return
     */
    @SuppressWarnings("deprecation")
    public Drawable getDrawable(String name) {
        Drawable drawable = null;
        try {
            String newName = withSuffix(name);
            SkinLogger.log("name = " + newName + " , " + packageName);
            // getIdentifier returns 0 for a missing name, and getDrawable(0) then throws
            // NotFoundException, which the catch below absorbs.
            int resId = resources.getIdentifier(newName, "drawable", packageName);
            drawable = resources.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            // 资源不存在时返回null
        }
        return drawable;
    }

    /**
     * Returns a boxed Integer so that null can signal a missing color. The declared exception
     * never escapes, because every Exception is caught.
     */
    public Integer getColor(String name) throws Resources.NotFoundException {
        Integer color = null;
        try {
            String newName = withSuffix(name);
            SkinLogger.log("name = " + newName);
            int resId = resources.getIdentifier(newName, "color", packageName);
            color = resources.getColor(resId);
        } catch (Exception e2) {
            // 资源不存在时返回null
        }

        return color;
    }

    public String getString(String name) throws Resources.NotFoundException {
        // Starts as an empty string, which is what callers get when the lookup fails.
        String value = "";
        try {
            String newName = withSuffix(name);
            SkinLogger.log("name = " + newName);
            int resId = resources.getIdentifier(newName, "string", packageName);
            value = resources.getString(resId);
        } catch (Exception e2) {
            // 资源不存在时返回空字符串
        }

        return value;
    }

    /**
     * 这个是根据资源的名字得到对应资源的值的方法，name是一个资源名称。
     *
     * @param name
     * @return
     */
    @SuppressWarnings("deprecation")
    public ColorStateList getColorStateList(String name) {
        ColorStateList colorstate = null;
        try {
            String newName = withSuffix(name);
            SkinLogger.log("name = " + newName);
            int resId = resources.getIdentifier(newName, "color", packageName);
            colorstate = resources.getColorStateList(resId);
        } catch (Resources.NotFoundException e) {
            // 资源不存在时返回null
        }
        return colorstate;
    }

    /**
     * 根据资源的名字从drawable中获取ColorStateList
     *
     * @param name
     * @return
     */
    @SuppressWarnings("deprecation")
    public ColorStateList getColorStateListFromDrawable(String name) {
        ColorStateList colorstate = null;
        try {
            String newName = withSuffix(name);
            SkinLogger.log("name = " + newName);
            // Looks the name up as a drawable-type resource but reads it as a ColorStateList, for
            // color selectors stored in the drawable folder.
            int resId = resources.getIdentifier(newName, "drawable", packageName);
            colorstate = resources.getColorStateList(resId);
        } catch (Resources.NotFoundException e) {
            // 资源不存在时返回null
        }
        return colorstate;
    }

    /**
     * For example, name "bg_tv_border" with suffix "night" becomes "bg_tv_border_night"; with an
     * empty suffix the name is returned as is.
     */
    private String withSuffix(String name) {
        String suffixName = name;
        if (!TextUtils.isEmpty(suffix)) {
            suffixName += ("_" + suffix);
        }
        return suffixName;
    }
}
