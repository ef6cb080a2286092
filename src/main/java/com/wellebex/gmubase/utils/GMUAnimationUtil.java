/*
 * Builds Android view animations from a transform string such as "scale(1.5,1.5) rotate(0,90)".
 * parse scans the string with a shared compiled regex and turns each scale or rotate call into a
 * forward animation plus its reverse. It returns these as two parallel arrays, while opacity and
 * translate calls are only parsed. generateRoate and generateScale clamp their inputs, and
 * generateRoate also fixes the pivot, timing and fill.
 */
package com.wellebex.gmubase.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GMUAnimationUtil {
	/**
	 * Group 1 is the function name, group 2 the first argument, and group 3 an optional second
	 * argument that is empty without a comma; rotate(0,90) yields rotate, 0 and 90.
	 */
	private static Pattern transformPattern = Pattern
			.compile("(\\w+)\\(([^,)]+),?([^,)]*)\\)");

	/**
	 * 旋转
	 * 
	 * @param fromDegrees
	 * @param toDegrees
	 * @return
	 */
	public static RotateAnimation generateRoate(float fromDegrees, float toDegrees) {
		// 360以后角度重新开始，所以mod下360.
		if (fromDegrees > 360.0f) {
			// Only values above 360 are reduced, so 450 becomes 90, while negative values and
			// exactly 360 pass unchanged.
			fromDegrees = fromDegrees % 360.0f;
		}
		if (toDegrees > 360.0f) {
			toDegrees = toDegrees % 360.0f;
		}
		// 绕中心点旋转
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// The rotation accelerates over a fixed 200 ms, plays once and keeps its final angle after
		// ending.
		rotate.setInterpolator(new AccelerateInterpolator());
		// 时间效果
		rotate.setDuration(200);
		rotate.setRepeatCount(0);
		// 停止在结尾
		rotate.setFillAfter(true);

		return rotate;
	}

	/**
	 * 放大缩小，比例限制在0到3之间
	 * 
	 * @param fromX
	 * @param toX
	 * @param fromY
	 * @param toY
	 */
	public static ScaleAnimation generateScale(float fromX, float toX,
			float fromY, float toY) {
		ScaleAnimation scale = null;
		// Each factor is clamped into 0 to 3, so 4.5 becomes 3 and -1 becomes 0; no pivot or
		// duration is set here.
		if (fromX > 3)
			fromX = 3;
		if (toX > 3)
			toX = 3;
		if (fromY > 3)
			fromY = 3;
		if (toY > 3)
			toY = 3;
		if (fromX < 0)
			fromX = 0;
		if (toX < 0)
			toX = 0;
		if (fromY < 0)
			fromY = 0;
		if (toY < 0)
			toY = 0;

		scale = new ScaleAnimation(fromX, toX, fromY, toY);
		return scale;
	}

	/**
	 * @param string
	 * @return index1 : {{from,to},{from1,to1}}index2 : { anim1,...,anim that
	 *         have same duration},as follows:
	 * 
	 *         [[anim1, ..., anim] , [deanim1, ..., deanim]]
	 */
	public static Animation[][] parse(String string) {
		Animation[][] animations = null;
		if (string != null) {
			Matcher m = transformPattern.matcher(string);
			ArrayList<Animation> animationList = new ArrayList<Animation>();
			ArrayList<Animation> deanimationList = new ArrayList<Animation>();

			// Calls are handled in order of appearance, and a call whose arguments fail to parse
			// is printed and skipped; both lists stay aligned because each forward animation is
			// added together with its reverse.
			while (m.find()) {
				String transform = m.group(1);
				try {
					switch (transform) {
					case "scale":
						float x = Float.parseFloat(m.group(2));
						float y = Float.parseFloat(m.group(3));
						// Forward scales from 1 to the factor and reverse back to 1; scale(2)
						// leaves group 3 empty, so parseFloat throws and the call is skipped.
						animationList.add(generateScale(1.0f, x, 1.0f, y));
						deanimationList.add(generateScale(x, 1.0f, y, 1.0f));

						break;
					case "opacity":
						// 只校验参数，不生成动画
						float opacityF = Float.parseFloat(m.group(2));
						break;
					case "rotate":
						// Rotation arguments must be integers, so rotate(0,90.5) throws and is
						// skipped.
						int deg1 = Integer.parseInt(m.group(2));
						int deg2 = Integer.parseInt(m.group(3));
						animationList.add(generateRoate(deg1, deg2));
						deanimationList.add(generateRoate(deg2, deg1));
						break;
					case "translate":
						// 只校验参数，不生成动画
						int t1 = Integer.parseInt(m.group(2));
						int t2 = Integer.parseInt(m.group(3));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Returns null for null input or when no scale or rotate call was parsed; otherwise
			// row 0 holds the forward animations and row 1 their reverses at the same indices.
			if (animationList.size() > 0) {
				animations = new Animation[2][animationList.size()];
			}
			for (int i = 0; i < animationList.size(); i++) {
				animations[0][i] = animationList.get(i);
				animations[1][i] = deanimationList.get(i);
			}
		}

		return animations;
	}

}
