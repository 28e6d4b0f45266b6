/*
 * An EditText that keeps the system soft keyboard hidden and shows a keyboard built by
 * SecureKeyboardController inside a PopupWindow placed at the bottom of the root view. Focus,
 * touch, input-connection creation and configuration changes each call showKeyboard after a short
 * delay. Losing focus, the back key, a special key or losing window focus calls dismissKeyboard
 * instead. The popup's position and width come from the window's visible frame, the display
 * rotation and the navigation bar size, and onLayout moves or rebuilds the popup each pass. Cut,
 * copy and paste can go through the clipboard as hex text encrypted with SdkSession.sessionKey,
 * and most of this behaviour only runs while SdkSession.telemetryEnabled is true.
 */
package com.caldefen.android.secure.keyboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.caldefen.android.CryptoUtils;
import com.caldefen.android.LayoutRelayoutListener;
import com.caldefen.android.PopupPositionListener;
import com.caldefen.android.SdkSession;
import com.caldefen.android.SecureKeyboardController;
import com.caldefen.android.SpecialKeyListener;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.VGException;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Objects;

/**
 * Also acts as its own SpecialKeyListener, so the keyboard controller it creates can call back
 * into onSpecialKeyClicked.
 */
public class VKSecureEditText extends EditText implements SpecialKeyListener {
	/**
	 * Combined with a constant by bitwise OR to form the decodeString offset for the input method
	 * service name; 183 | 2560 gives 2743.
	 */
	private static int seed = 183;
	/**
	 * Non-null from the moment showKeyboard creates it until dismissKeyboard dismisses a showing
	 * popup. Many methods use a non-null value to mean a keyboard session exists.
	 */
	private PopupWindow popupWindow;
	private SecureKeyboardController keyboardController;
	private KeyboardView keyboardView;
	/**
	 * Scratch buffer that addText uses to measure the inserted text after the field's input
	 * filters have run. It is only created in initAttributes when telemetry is enabled.
	 */
	private Editable tempBuffer;
	/**
	 * Set when the first InputConnection is created, so that the next refreshIfKeyboardOpen shows
	 * the keyboard even if no keyboard-sized gap is detected. It is cleared once used.
	 */
	private boolean flag_refresh = false;
	private boolean inDialog;
	private boolean adjustMode;
	private boolean randomized;
	private final int maxOffscreenCoord = 9000;
	private final int minOffscreenCoord = -9000;
	/**
	 * Error keys already sent to the keyboard listener, so each key is reported only once until
	 * dismissKeyboard clears the set. It must exist before any catch block runs, so initAttributes
	 * creates it first.
	 */
	private HashSet reportedErrors;
	/**
	 * Scratch copy of the field's text that addText edits under the same filters before writing
	 * the result back with setText.
	 */
	private Editable mainBuffer;

	/**
	 * The connection returned by the framework. showKeyboard refuses to create a popup while this
	 * is still null.
	 */
	private InputConnection inputConnection;
	/**
	 * Fixed starting state passed when the keyboard is shown from the focus, touch and
	 * configuration paths. The rebuild in onLayout carries over the controller's current state
	 * instead.
	 */
	private final CapsLockState capsLockState = CapsLockState.CAPS_LOCK_STATE_LOWER;
	private final LayoutRelayoutListener layoutChangeListener;
	private OnVKSecureKeyboardListener keyboardListener;
	private OnVKKeyBoardDialogListener dialogListener;
	/**
	 * Rotation recorded by onConfigurationChanged or by onLayout's rebuild. onLayout compares
	 * against it to detect a rotation that happened without a configuration callback.
	 */
	private int lastRotation;

	/**
	 * Each constructor builds the relayout listener before initAttributes so that later register
	 * calls have a listener object. It also starts with the listener held statically on
	 * VKeySecureKeypad.
	 */
	public VKSecureEditText(Context context) {
		super(context);
		layoutChangeListener = new LayoutRelayoutListener(this);
		keyboardListener = VKeySecureKeypad.onVKSecureKeyboardListener;
		// Layout previews skip all SDK setup, because initAttributes touches the activity window
		// and SdkSession.
		if (!isInEditMode()) {
			this.initAttributes(null);
		}
	}

	public VKSecureEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutChangeListener = new LayoutRelayoutListener(this);
		keyboardListener = VKeySecureKeypad.onVKSecureKeyboardListener;
		if (!isInEditMode()) {
			this.initAttributes(attrs);
		}
	}

	
	public void setInDialog(boolean inDialog) {
		this.inDialog = inDialog;
	}
	/**
	 * Inserts text at the cursor, or replaces the selection, the way typing would, but works on a
	 * copy so the field's InputFilters decide what survives. The cursor is then placed after the
	 * inserted text. Any exception is reported once through the keyboard listener.
	 */
	public void addText(String text) {
		try {
			int cursorStart = this.getSelectionStart();
			int cursorEnd = this.getSelectionEnd();

			Editable currentText = this.getText();
			InputFilter[] currentFilters = currentText.getFilters();

			// The temporary buffer is cleared and given the filters before the insert, so its
			// length afterwards is the filtered length of the incoming text.
			this.tempBuffer.delete(0, this.tempBuffer.length());
			this.tempBuffer.setFilters(currentFilters);
			this.tempBuffer.insert(0, text);
			this.tempBuffer.toString();

			// The current text is copied in before the filters are attached, so only the new
			// insertion is filtered, not the existing content.
			this.mainBuffer.delete(0, this.mainBuffer.length());
			this.mainBuffer.insert(0, currentText.toString());
			this.mainBuffer.setFilters(currentFilters);
			this.mainBuffer.toString();
			int originalLength = currentText.length();
			int resultLength;
			// With no selection this is a plain insert at the cursor; otherwise the selected range
			// is replaced.
			if (cursorStart == cursorEnd) {
				resultLength = this.mainBuffer.insert(cursorStart, text).length();
			} else {
				resultLength = this.mainBuffer.replace(cursorStart, cursorEnd, text).length();
			}

			int newCursorPosition;
			// When the text grew, the cursor goes just before the unchanged tail. For example,
			// "abcd" with the selection 1..2 replaced by "XYZ" gives "aXYZcd" (length 6), and 6 -
			// (4 - 2) = 4, which is right after Z.
			if (resultLength > originalLength) {
				newCursorPosition = this.mainBuffer.length() - (originalLength - cursorEnd);
			} else if (resultLength != originalLength) {
				// When the text shrank, for example "abcd" with 1..3 replaced by "X" giving "aXd",
				// the cursor lands at start plus the filtered insert length: 1 + 1 = 2.
				newCursorPosition = cursorStart + this.tempBuffer.toString().length();
			} else {
				// Equal lengths, for example when a filter rejected everything, leave the cursor
				// at the old selection end.
				newCursorPosition = cursorEnd;
			}

			// The whole text is written back in one setText call, so listeners see a single change
			// instead of a delete followed by an insert.
			this.setText(this.mainBuffer.toString());
			this.setSelection(newCursorPosition);
		} catch (Exception e) {
			String errKey = decodeString(1230, -stringTable[854], stringTable[1]);
			if (this.reportedErrors.add(errKey) && this.keyboardListener != null) {
				this.keyboardListener.onKeyboardDisplayError(errKey);
			}
		}
	}

	/**
	 * Unwraps the view's context through its ContextWrapper chain and returns the first Activity
	 * found. It returns null when the chain ends without one, or after reporting an exception.
	 */
	public Activity getActivity() {
		Context await = this.getContext();

		try {
			// Activity is itself a ContextWrapper, so the loop checks for it before stepping to
			// the base context. Both branches below step the same way.
			while (await instanceof ContextWrapper) {
				if (await instanceof Activity) {
					return (Activity) await;
				}

				if (await instanceof ContextThemeWrapper) {
					ContextThemeWrapper rootView = (ContextThemeWrapper) await;
					await = rootView.getBaseContext();
				} else {
					await = ((ContextWrapper) await).getBaseContext();
				}
			}
		} catch (Exception e) {
			String errKey = decodeString(1226, -stringTable[854], stringTable[1]);
			if (this.reportedErrors.add(errKey) && this.keyboardListener != null) {
				this.keyboardListener.onKeyboardDisplayError(errKey);
			}
		}
		return null;
	}

	/**
	 * Size of the default display without system decorations, from Display.getSize. It stays 0 x 0
	 * when no WindowManager or display is available.
	 */
	public Point getAppUsableScreenSize() {
		Context context = this.getContext();
		
		WindowManager windowManager = (WindowManager) context.getSystemService(decodeString(stringTable[146], stringTable[248], stringTable[2332]));
		Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
		Point size = new Point();
		if (display != null) {
			display.getSize(size);
		}

		return size;
	}

	/**
	 * Full physical size of the default display, including bars, from Display.getRealSize. It
	 * stays 0 x 0 when no display is available.
	 */
	public Point getRealScreenSize() {
		Context context = this.getContext();
		
		WindowManager windowManager = (WindowManager) context.getSystemService(decodeString(stringTable[146], stringTable[248], stringTable[2332]));
		Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
		Point size = new Point();
		if (display != null) {
			display.getRealSize(size);
		}
		return size;
	}

	/**
	 * Looks up a system dimension resource by decoded name, type and package and returns it in
	 * pixels. The caller uses the result as the navigation bar size.
	 */
	private int getNavigationBarWidth() {
		Resources resources = this.getContext().getResources();
		return resources.getDimensionPixelSize(resources.getIdentifier(decodeString(1043, -stringTable[468], stringTable[1523]), decodeString(1440, -stringTable[854], stringTable[212]), decodeString(799, stringTable[612], stringTable[939])));
	}

	/**
	 * Converts density-independent pixels using the system's densityDpi, with 160 dpi as the
	 * baseline. For example, 220 dp at 480 dpi is 480 / 160 * 220 = 660 px.
	 */
	public static int convertDpToPixel(float dp) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return Math.round((float) metrics.densityDpi / 160.0F * dp);
	}

	/**
	 * Pixel height of the system dimension resource found by decoded name. It returns 0 when
	 * getIdentifier finds nothing (id 0).
	 */
	private int getStatusBarHeight() {
		Resources resources = this.getResources();
		
		int resourceId = resources.getIdentifier(decodeString(557, -stringTable[2163], stringTable[293]), decodeString(1440, -stringTable[854], stringTable[212]), decodeString(799, stringTable[612], stringTable[939]));
		return resourceId > 0 ? this.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * Reports a navigation bar whenever the usable display is smaller than the real display in
	 * either dimension. For example, usable 1080 x 2214 against real 1080 x 2340 returns true.
	 */
	public boolean isHaveHardNavigationBar() {
		Point usable = this.getAppUsableScreenSize();
		Point real = this.getRealScreenSize();
		if (usable.x < real.x) {
			return true;
		} else {
			return usable.y < real.y;
		}
	}

	/**
	 * Distance from the bottom of the visible frame to the bottom of the physical screen. For
	 * example, a real height of 2340 and a visible bottom of 2214 give a gap of 126.
	 */
	private int getKeyboardBottomGap(View rootView) {
		Rect visibleFrame = this.getVisibleFrame(rootView);
		Point screenSize = this.getRealScreenSize();
		int rotation = this.getDisplayRotation();
		int screenHeight = screenSize.y;
		return screenHeight - visibleFrame.bottom;
	}

	/**
	 * Prevents the platform input method from appearing for this field: it calls a public
	 * boolean-taking EditText method, looked up by decoded name, with false. A failed lookup or
	 * call is ignored.
	 */
	private void suppressSystemKeyboard() {
		try {
			Class<?> aclass = EditText.class;
			Class paramTypes[]=new Class[1];
			
			paramTypes[0]=Boolean.TYPE;

			Method method = aclass.getMethod(decodeString(1992, -stringTable[931], stringTable[293]), paramTypes);
			method.setAccessible(true);
			method.invoke(this, Boolean.FALSE);
		} catch (Exception ignored) {
		}

		// Whether or not the call above worked, the view stays focusable and any input method
		// already open for this window is asked to hide.
		this.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(decodeString(seed | 2560, stringTable[37], stringTable[248]));
		if (imm != null) {
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}

	/**
	 * Ends a keyboard session: the content shift is reset, a showing popup is closed and dropped,
	 * both listeners hear that the keyboard is hidden, and the layout listener is removed.
	 */
	private void dismissKeyboard() {
		this.shiftContent(0);
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
			this.notifyKeyboardChanged(Boolean.FALSE);
			this.notifyDialogListener(Boolean.FALSE);
		}
		// After a real dismissal popupWindow is null, so this removes the root layout listener. A
		// popup that exists but is not showing keeps its listener attached.
		this.registerLayoutListener(this.popupWindow != null);
		// Clearing the set lets each error key be reported again in the next session.
		reportedErrors.clear();
	}

	/**
	 * Opens the popup keyboard, creating the controller, keyboard view and popup on first use. It
	 * then positions the popup, notifies listeners and schedules an overlap check. Repeated calls
	 * while the popup is showing return early, so the delayed callers can all call it freely.
	 */
	private void showKeyboard(CapsLockState capsLockState) {
		try {
			View rootView = this.getRootView();
			// A root view that is not on screen cannot anchor a popup, so nothing is done.
			if (!rootView.isShown()) {
				return;
			}
			if (this.popupWindow != null && this.popupWindow.isShowing()) {
				return;
			}
			// The system keyboard is hidden again on every show, because focus and touch can bring
			// it back.
			this.suppressSystemKeyboard();
			// Creation waits until onCreateInputConnection has run. A popup that was created but
			// is not showing is reused rather than rebuilt.
			if (this.popupWindow == null && this.inputConnection != null) {
				this.keyboardController = new SecureKeyboardController(this, this.randomized, this, capsLockState);
				this.keyboardView = this.keyboardController.createKeyboardView();
				Rect visibleFrame = this.getVisibleFrame(rootView);
				// The popup is as wide as the visible frame, so in landscape it excludes the side
				// navigation bar. The height is left for the keyboard view to decide.
				int targetWidth = visibleFrame.right - visibleFrame.left;
				this.popupWindow = new PopupWindow(this.keyboardView, targetWidth, -2);
				this.popupWindow.setClippingEnabled(false);
				this.popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
			}
			// Attaches the root layout listener while a popup exists, so layout changes reach
			// LayoutRelayoutListener.
			this.registerLayoutListener(this.popupWindow != null);
			int horizontalOffset = this.computeHorizontalOffset(rootView);
			int verticalOffset = this.getPopupYOffset(rootView);
			if (this.popupWindow != null && !this.popupWindow.isShowing()) {
				int height = this.popupWindow.getHeight();
				int width = this.popupWindow.getWidth();
				// Shown at the bottom of the root view with gravity 80, lifted by the navigation
				// bar size in portrait and shifted sideways in landscape.
				this.popupWindow.showAtLocation(rootView, 80, horizontalOffset, verticalOffset);
			}
			this.notifyKeyboardChanged(Boolean.TRUE);
			// The overlap check waits 250 ms so the popup has been laid out and has a real screen
			// position.
			this.postDelayed(this::adjustForKeyboardOverlap, 250L);
			this.updateKeyboardPosition();
			if (this.keyboardListener != null) {
				this.keyboardListener.onKeyboardDisplaySuccess();
				return;
			}
		} catch (Exception e) {
			String errKey = decodeString(1234, -stringTable[854], stringTable[1]);
			if (this.reportedErrors.add(errKey) && this.keyboardListener != null) {
				this.keyboardListener.onKeyboardDisplayError(errKey);
				return;
			}
		}
	}

	/**
	 * The vertical lift is only applied in portrait-type rotations. For rotations 1 and 3 of
	 * Display.getRotation (the quarter turns) the popup sits at 0.
	 */
	private int getPopupYOffset(View rootView) {
		int rotation = this.getDisplayRotation();
		if (rotation != 1 && rotation != 3) {
			return this.computeVerticalOffset(rootView);
		} else {
			return 0;
		}
	}

	/**
	 * Current rotation of the default display, or 0 when no WindowManager is available.
	 */
	private int getDisplayRotation() {
		Context context = this.getContext();
		WindowManager windowManager = (WindowManager) context.getSystemService(decodeString(stringTable[146], stringTable[248], stringTable[2332]));
		return windowManager != null ? windowManager.getDefaultDisplay().getRotation() : 0;
	}

	/**
	 * Horizontal shift of the popup. It is non-zero only outside dialogs, when a navigation bar is
	 * present and the display is turned a quarter in either direction.
	 */
	private int computeHorizontalOffset(View rootView) {
		int statusBarHeight = this.getStatusBarHeight();
		int rotation = this.getDisplayRotation();
		if (!this.inDialog && this.isHaveHardNavigationBar()) {
			if (rotation == 1) {
				int verticalOffset = this.computeVerticalOffset(rootView);
				// Moves left by half the bar size, rounded up. For example, a size of 126 gives
				// -(0 + 63) = -63, and 127 gives -(1 + 63) = -64.
				return -(verticalOffset % 2 + verticalOffset / 2);
			} else if (rotation == 3) {
				Rect visibleFrame = this.getVisibleFrame(rootView);
				// For rotation 3, a visible frame that starts exactly at the bar size means the
				// bar is on the left. The popup then shifts right by half that size instead.
				if (visibleFrame.left != this.computeVerticalOffset(rootView)) {
					int verticalOffset = this.computeVerticalOffset(rootView);
					return -(verticalOffset % 2 + verticalOffset / 2);
				} else {
					return this.computeVerticalOffset(rootView) / 2;
				}
			}
			return 0;
		} else {
			return 0;
		}
	}

	/**
	 * Returns either 0 or the navigation bar size, depending on where the visible frame leaves a
	 * gap. Callers use it as a vertical lift in portrait and as the base for the horizontal shift
	 * in landscape.
	 */
	private int computeVerticalOffset(View rootView) {
		int verticalOffset = 0;
		Rect visibleFrame = this.getVisibleFrame(rootView);
		int screenWidth = this.getRealScreenSize().x;
		int screenHeight = this.getRealScreenSize().y;
		int rotation = this.getDisplayRotation();
		int navBarWidth = this.getNavigationBarWidth();
		if (rotation == 1) {
			// The difference between the frame's top and left edges is taken as a system bar
			// inset, and this is subtracted from the space to the right of the visible frame.
			int topOffset = Math.max(0, visibleFrame.top - visibleFrame.left);
			int bottomOffset = screenWidth - visibleFrame.right - topOffset;
			bottomOffset = Math.max(0, bottomOffset);

			// For example, a screen width of 2340, frame right 2214, top 63 and left 0 give 2340 -
			// 2214 - 63 = 63. With a bar size of 126, 63 is neither 0 nor larger than 126, so the
			// bar size 126 is returned.
			if (bottomOffset == 0 || bottomOffset > navBarWidth) {
				return verticalOffset;
			}
		} else if (rotation == 3) {
			int topOffset = Math.max(0, visibleFrame.top - visibleFrame.left);
			int bottomOffset = screenWidth - visibleFrame.right - topOffset;
			// The check on the raw right-hand gap, before clamping, returns 0 only when the frame
			// touches both the left and right edges.
			if (visibleFrame.left == 0 && bottomOffset == 0) {
				return verticalOffset;
			}

			bottomOffset = Math.max(0, bottomOffset);

			// A frame whose left edge equals the bar size, with no gap on the right, gives the bar
			// size, so the left-side bar case yields a non-zero result.
			if (visibleFrame.left == navBarWidth && bottomOffset == 0) {
				return navBarWidth;
			}

			if (bottomOffset == 0) {
				return verticalOffset;
			}
		} else if (visibleFrame.bottom == screenHeight) {
			return verticalOffset;
		}

		// Every case not returned above falls through to the full navigation bar size.
		return navBarWidth;
	}

	/**
	 * Runs 250 ms after showing or relayout. If the bottom of this field lies below the top of the
	 * keyboard view on screen, the content is moved up by the difference.
	 */
	private void adjustForKeyboardOverlap() {
		if (this.keyboardView == null) {
			return;
		}
		int[] editTextLocation = new int[2];
		this.getLocationOnScreen(editTextLocation);

		int[] keyboardLocation = new int[2];
		this.keyboardView.getLocationOnScreen(keyboardLocation);

		int editTextTop = editTextLocation[1];
		int keyboardTop = keyboardLocation[1];
		// A zero keyboard top is treated as not yet placed on screen, so no shift is made.
		if (keyboardTop == 0) {
			return;
		}
		int editTextBottom = editTextTop + this.getHeight();
		// For example, a field top of 1800 with height 150 has its bottom at 1950. Against a
		// keyboard top of 1600 the overlap is 350, and shiftContent(-350) is called.
		int overlap = editTextBottom - keyboardTop;

		if (overlap > 0) {
			this.shiftContent(-overlap);
		}
	}

	/**
	 * Applies a vertical offset to the content. In adjust mode it sets the parent's bottom margin
	 * for the four known LayoutParams types; otherwise it translates the root view in dialogs or
	 * the root's first child elsewhere. A value of 0 undoes an earlier shift.
	 */
	private void shiftContent(int offsetY) {
		if (!SdkSession.telemetryEnabled) {
			return;
		}
		// Margins cannot be negative, so adjust mode uses the absolute offset as a margin that
		// pushes content up.
		if (this.adjustMode) {
			View parentContainer = (View) this.getParent();
			ViewGroup.LayoutParams layoutParams = parentContainer.getLayoutParams();
			int absOffset = Math.abs(offsetY);
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
				linearParams.bottomMargin = absOffset;
				parentContainer.setLayoutParams(linearParams);
			} else if (layoutParams instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
				relativeParams.bottomMargin = absOffset;
				parentContainer.setLayoutParams(relativeParams);
			} else if (layoutParams instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
				frameParams.bottomMargin = absOffset;
				parentContainer.setLayoutParams(frameParams);
			} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
				ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
				constraintParams.bottomMargin = absOffset;
				parentContainer.setLayoutParams(constraintParams);
			} else {
				// Parents with other LayoutParams fall back to translation, using the same dialog
				// and non-dialog choice as the non-adjust branch.
				View rootView = this.getRootView();
				if (!this.inDialog) {
					ViewGroup viewGroup = (ViewGroup) rootView;
					viewGroup.getChildAt(0).setTranslationY(offsetY);
					viewGroup.getChildAt(0).invalidate();
					return;
				}
				rootView.setTranslationY(offsetY);
				rootView.invalidate();
			}
		} else {
			// Outside dialogs the root is cast to ViewGroup and its first child is moved, so the
			// root view itself stays in place.
			View rootView = this.getRootView();
			if (this.inDialog) {
				rootView.setTranslationY(offsetY);
				rootView.invalidate();
			} else {
				ViewGroup viewGroup = (ViewGroup) rootView;
				viewGroup.getChildAt(0).setTranslationY(offsetY);
				viewGroup.getChildAt(0).invalidate();
			}
		}
	}

	/**
	 * The window's visible display frame, or a rebuilt frame when any edge lies outside
	 * -9000..9000. The rebuilt frame comes from the status bar height, the navigation bar size and
	 * the real screen size.
	 */
	private Rect getVisibleFrame(View rootView) {
		Rect visibleFrame = new Rect();
		rootView.getWindowVisibleDisplayFrame(visibleFrame);
		int top = visibleFrame.top;
		int left = visibleFrame.left;
		int right = visibleFrame.right;
		int bottom = visibleFrame.bottom;
		// All four edges must be inside the bounds for the reported frame to be used unchanged.
		if (top > -9000 && left > -9000 && right < 9000 && bottom < 9000) {
			return visibleFrame;
		} else {
			// The fallback puts the top below the status bar, and the left edge at the bar size
			// only for rotation 3.
			int statusBarHeight = this.getStatusBarHeight();
			int navBarWidth = this.getNavigationBarWidth();
			Point realScreenSize = this.getRealScreenSize();
			visibleFrame.top = statusBarHeight;
			int rotation = this.getDisplayRotation();
			if (rotation == 3) {
				visibleFrame.left = navBarWidth;
			} else {
				visibleFrame.left = 0;
			}

			visibleFrame.right = realScreenSize.x;
			// In rotation 0 on API 23 and above, the stable bottom inset of the root window gives
			// the bar height; older versions use the navigation bar resource size instead.
			if (rotation == 0) {
				int navBarHeight;
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					WindowInsets windowInsets = this.getRootView().getRootWindowInsets();
					
					int stableBottomInset =windowInsets.getStableInsetBottom();
					navBarHeight = windowInsets.getStableInsetBottom();
				} else {
					navBarHeight = navBarWidth;
				}
				visibleFrame.bottom = realScreenSize.y - navBarHeight;
			} else {
				// Other rotations take both the status bar height and the navigation bar size off
				// the real screen height.
				visibleFrame.bottom = realScreenSize.y - statusBarHeight - navBarWidth;
			}
			return visibleFrame;
		}
	}

	/**
	 * Keeps the popup in step with layout passes. A rotation not yet recorded rebuilds the
	 * keyboard; otherwise an existing popup is repositioned and resized, and the overlap and
	 * dialog position logic runs again.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (SdkSession.telemetryEnabled) {
			View rootView = this.getRootView();
			int rotation = this.getDisplayRotation();
			// onConfigurationChanged records the rotation first, so this is true only when the
			// rotation changed without that callback.
			boolean configChanged = this.lastRotation != rotation;

			// Rebuilding instead of updating creates a new keyboard view sized for the new
			// orientation. It returns early because showKeyboard schedules its own follow-ups.
			if (this.popupWindow != null && this.popupWindow.isShowing() && configChanged) {
				this.lastRotation = rotation;
				this.dismissKeyboard();
				this.showKeyboard(this.capsLockState);
				return;
			}
			// A popup that exists but is hidden is still updated here, since popupWindow is only
			// nulled by dismissKeyboard.
			if (!configChanged && this.popupWindow != null) {
				int popupHeight = this.popupWindow.getHeight();

				int xOffset, yOffset, popupWidth = 0;
				// Portrait-type rotations use the same offsets as showKeyboard and keep the
				// current popup width.
				if (rotation != 3 && rotation != 1) {
					xOffset = this.computeHorizontalOffset(rootView);
					int currentRotation = this.getDisplayRotation();
					if (currentRotation != 1 && currentRotation != 3) {
						yOffset = this.computeVerticalOffset(rootView);
					} else {
						yOffset = 0;
					}
					popupWidth = this.popupWindow.getWidth();
				} else {
					int verticalOffset = this.computeVerticalOffset(rootView);
					// In landscape a zero result means there is no side bar to skip. The keyboard
					// is rebuilt with the controller's current caps state so its width fits the
					// whole frame.
					if (verticalOffset == 0) {
						CapsLockState currentState = this.keyboardController.capsLockState;
						this.dismissKeyboard();
						this.showKeyboard(currentState);
						return;
					}
					yOffset = 0;
					Rect visibleFrame = this.getVisibleFrame(rootView);
					int visibleWidth = visibleFrame.right - visibleFrame.left;
					// Integer division rounds toward zero here, so 127 gives -63, while
					// computeHorizontalOffset gives -64.
					xOffset = -verticalOffset / 2;
					popupWidth = visibleWidth;
				}
				// The popup height is passed through unchanged; only the position and width
				// change.
				this.popupWindow.update(xOffset, yOffset, popupWidth, popupHeight);
				this.postDelayed(this::adjustForKeyboardOverlap, 250L);
				this.updateKeyboardPosition();
			}
		}
	}

	/**
	 * Tells the dialog listener the keyboard's height, or 0 when hidden. It does this only for
	 * fields in a dialog whose keyboard view has a keyboard loaded.
	 */
	private void notifyDialogListener(Boolean show) {
		if (!SdkSession.telemetryEnabled) {
			return;
		}

		if (this.dialogListener == null || this.keyboardView == null || !this.inDialog) {
			return;
		}

		if (this.keyboardView.getKeyboard() != null) {
			if (show) {
				this.dialogListener.onVKKeyBoardDialogChanged(true, this.keyboardView.getKeyboard().getHeight());
			} else {
				this.dialogListener.onVKKeyBoardDialogChanged(false, 0);
			}
		}
	}

	/**
	 * Reports keyboard visibility with the keyboard's minimum width and height, or zeros when
	 * hidden. Nothing is sent when there is no keyboard view or keyboard.
	 */
	private void notifyKeyboardChanged(Boolean show) {
		if (!SdkSession.telemetryEnabled) {
			return;
		}
		if (this.keyboardListener == null || this.keyboardView == null) {
			return;
		}

		if (this.keyboardView.getKeyboard() != null) {
			if (show) {
				this.keyboardListener.onVKSecureKeyboardChanged(true, this.keyboardView.getKeyboard().getMinWidth(), this.keyboardView.getKeyboard().getHeight());
			} else {
				this.keyboardListener.onVKSecureKeyboardChanged(false, 0, 0);
			}
		}
	}

	/**
	 * Finds the Activity's decor root through the context chain and attaches or detaches the
	 * relayout listener there. A context chain with no Activity does nothing.
	 */
	private void registerLayoutListener(boolean shouldListen) {
		Context context = this.getContext();
		View rootView = null;

		try {
			// Unlike getActivity, the loop keeps unwrapping after an Activity is found, so the
			// last Activity in the chain supplies the root view.
			while (context instanceof ContextWrapper) {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					rootView = activity.getWindow().getDecorView().getRootView();
				}

				if (context instanceof ContextThemeWrapper) {
					ContextThemeWrapper themeWrapper = (ContextThemeWrapper) context;
					context = themeWrapper.getBaseContext();
				} else {
					context = ((ContextWrapper) context).getBaseContext();
				}
			}
		} catch (Exception e) {
			if (VKeySecureKeypad.onVKSecureKeyboardListener != null) {
				VKeySecureKeypad.onVKSecureKeyboardListener.onKeyboardDisplayError(decodeString(1226, -stringTable[854], stringTable[1]));
			}
		}
		if (rootView != null) {
			// Removing before adding means this call switches the listener off and, when asked,
			// adds this one listener again, instead of stacking registrations.
			rootView.removeOnLayoutChangeListener(this.layoutChangeListener);
			if (shouldListen) {
				rootView.addOnLayoutChangeListener(this.layoutChangeListener);
			}
		}
	}

	/**
	 * The back key closes a showing popup and is consumed. Otherwise, or when telemetry is off,
	 * normal key handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && SdkSession.telemetryEnabled) {
			if (this.popupWindow != null && this.popupWindow.isShowing()) {
				this.dismissKeyboard();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Gaining focus notifies listeners right away, using the keyboard view made in initAttributes,
	 * then opens the popup 200 ms later. Losing focus, or telemetry being off, dismisses it.
	 */
	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!SdkSession.telemetryEnabled) {
			this.dismissKeyboard();
			return;
		}
		if (focused) {
			int rotation = this.getDisplayRotation();
			Boolean showDialog = Boolean.TRUE;
			this.notifyKeyboardChanged(showDialog);

			if (rotation != 1 && rotation != 3) {
				this.notifyDialogListener(showDialog);
			}
			this.postDelayed(this::refreshAfterFocus, 200L);
		} else {
			this.dismissKeyboard();
		}
	}
	/**
	 * Creates the normal input connection and keeps it, because showKeyboard needs it before
	 * building a popup. It also rewrites the input type of text fields and schedules a check that
	 * may open the popup.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		Integer.toHexString(this.hashCode());
		// Only the first connection sets the refresh flag, so a later connection opens the popup
		// only if the check sees something keyboard-sized on screen.
		if (this.inputConnection == null) {
			this.flag_refresh = true;
		}
		this.inputConnection = super.onCreateInputConnection(outAttrs);

		if (SdkSession.telemetryEnabled) {
			// When the low four bits of the input type equal 1, the whole value is replaced.
			// inputType ^ inputType is 0, so the result is exactly 524288 and every other flag is
			// dropped.
			if ((outAttrs.inputType & 15) == 1) {
				int inputType = outAttrs.inputType;
				outAttrs.inputType = (inputType ^ inputType) | 524288;
			}

			this.postDelayed(this::refreshIfKeyboardOpen, 200L);
		}
		return this.inputConnection;
	}
	/**
	 * Opens the popup if this field has focus and the window's visible height is more than 100 px
	 * shorter than the display height, or on the first connection.
	 */
	private void refreshIfKeyboardOpen() {
		boolean isKeyboardOpen = false;
		if (this.hasFocus()) {
			Activity activity = this.getActivity();
			if (activity != null) {
				View rootView = activity.getWindow().getDecorView();
				Rect visibleFrame = new Rect();
				rootView.getWindowVisibleDisplayFrame(visibleFrame);
				Display display = this.getActivity().getWindowManager().getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				// For example, a display height of 2214 and a visible frame from 63 to 1400 give
				// 2214 - 1337 = 877, which is over 100 and counts as open.
				int keyboardHeight = metrics.heightPixels - (visibleFrame.bottom - visibleFrame.top);
				isKeyboardOpen = keyboardHeight > 100;
			}
		}

		if (isKeyboardOpen || this.flag_refresh) {
			this.flag_refresh = false;
			this.showKeyboard(this.capsLockState);
		}
	}

	/**
	 * On each finger lift the system keyboard is hidden again and the popup is requested 200 ms
	 * later. The event still reaches the normal EditText handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (SdkSession.telemetryEnabled) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				this.suppressSystemKeyboard();
				this.postDelayed(this::refreshAfterTouch, 200L);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Chooses how cut, copy, paste and select-all behave by comparing SdkSession.tag with three
	 * decoded strings. One match gives default handling, one shows a toast and refuses the action,
	 * and one routes the clipboard through encryption and addText. An unmatched tag falls back to
	 * default handling.
	 */
	@Override
	public boolean onTextContextMenuItem(int id) {
		if (!SdkSession.telemetryEnabled) {
			return super.onTextContextMenuItem(id);
		}
		
		
		if (decodeString(3191, stringTable[1365], stringTable[1523]).equals(SdkSession.tag)) {
			return super.onTextContextMenuItem(id);
		} else if (decodeString(1667, stringTable[612], stringTable[212]).equals(SdkSession.tag)) {
			Toast.makeText(this.getContext(), decodeString(2455, -stringTable[931], stringTable[1098]), Toast.LENGTH_LONG).show();
			return false;
		} else {
			if (decodeString(2462, stringTable[248], stringTable[293]).equals(SdkSession.tag)) {
				String errKey = null;
				// In the custom branch, any menu id not listed below still returns true and is
				// consumed without action.
				switch (id) {
					case android.R.id.cut:
					case android.R.id.copy:
						try {
							this.cutOrCopySelection(id);
							return true;
						} catch (VGException e) {
							errKey = decodeString(1246, -stringTable[854], stringTable[1]);
							if (this.reportedErrors.add(errKey) && this.keyboardListener != null) {
								this.keyboardListener.onKeyboardDisplayError(errKey);
							}
							return false;
						}
					case android.R.id.paste:
						// Paste takes the last item of the primary clip. It falls back to an empty
						// string when there is no clipboard, no clip or no text.
						CharSequence extractedText = "";

						ClipboardManager clipboard = (ClipboardManager) this.getContext().getSystemService(decodeString(3188, stringTable[902], stringTable[37]));
						if (clipboard != null && clipboard.getPrimaryClip() != null) {
							int lastItemIndex = clipboard.getPrimaryClip().getItemCount() - 1;
							CharSequence pastedText = clipboard.getPrimaryClip().getItemAt(lastItemIndex).getText();
							if (pastedText != null) {
								extractedText = pastedText;
							}
						}

						try {
							// clipboard content is hex-encoded; decrypt it when a session key is set
							String hexString = extractedText.toString();
							// Each pair of characters becomes one byte, high digit first, so
							// "4a0f" gives 0x4a, 0x0f. An odd length throws on the final charAt,
							// and the catch below then pastes the raw clipboard text.
							int length = hexString.length();
							byte[] byteArray = new byte[length / 2];
							for (int i = 0; i < length; i += 2) {
								int digit1 = Character.digit(hexString.charAt(i), 16) << 4;
								int digit2 = Character.digit(hexString.charAt(i + 1), 16);
								byteArray[i / 2] = (byte) (digit1 + digit2);
							}
							// Without a session key the hex-decoded bytes are discarded and the
							// clipboard text is pasted as it was.
							if (SdkSession.sessionKey != null) {
								byte[] decryptedBytes = CryptoUtils.decryptPacked(byteArray, SdkSession.sessionKey);
								extractedText = new String(decryptedBytes);
							}
						} catch (Exception e) {
							errKey = decodeString(1250, -stringTable[854], stringTable[1]);
							if (this.reportedErrors.add(errKey) && this.keyboardListener != null) {
								this.keyboardListener.onKeyboardDisplayError(errKey);
							}
						}
						// Going through addText applies the field's input filters to the pasted
						// text and places the cursor after it.
						this.addText(extractedText.toString());
						return true;
					case android.R.id.selectAll:
						this.setSelection(0, this.getText().length());
						return true;
				}
				return true;
			}
			return super.onTextContextMenuItem(id);
		}
	}
  /**
   * Byte deltas read in sequence by decodeString. Many call sites also pass single entries from it
   * as the shift and key arguments.
   */
  private static final byte[] stringTable = new byte[]{10, 18, -57, 13, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14,
            17, -14, -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 67, -2, 18, -14, -69, 18, -18,
            89, -41, -1, 4, -25, -26, -2, 15, -28, -8, 31, 4, -10, 11, -11, 6, -1, -78, 77, -36, 37, -42, 37, -8, 11, 3,
            -8, -45, -26, -3, 5, -19, 19, -11, 6, -1, 17, -38, -9, -16, 71, -2, 15, -38, 19, 21, -13, -2, -6, 19, -11,
            6, -1, -44, 31, 17, -42, 29, 4, -2, 1, 12, -84, 67, -2, 11, -50, 1, -1, -9, 9, -3, 7, -14, 13, -14, 17, -14,
            -13, 2, 2, 10, 1, -15, 13, -38, 21, 24, -10, 6, -1, -40, 29, 10, 1, -15, 9, -9, 13, -82, 82, -3, 0, 5, 2,
            -13, -4, 18, -87, 33, 34, 17, -11, 13, -13, 11, 5, -89, -3, 5, -19, 19, -11, 6, -1, 17, -45, 5, -7, -16, 71,
            -2, 15, -38, 19, 21, -13, -2, -6, 19, -11, 6, -1, -44, 31, 17, -42, 29, 4, -2, 1, 12, -84, 76, -11, 13, -10,
            15, -16, -2, 15, -11, -69, 77, 2, -11, 1, -69, 68, 5, 10, 1, -19, 13, -11, 2, -43, -11, 7, 8, -36, 18, -2,
            18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 82, -3, 0, 5, -30, 19, -4, 18, -87, 73, 10, -29, 19,
            -4, 18, -36, 21, 7, 8, -61, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14,
            -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 83, -16, 15, -13, 0, 9, -23, 18, -5,
            16, -12, -46, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 79, -1,
            -23, 18, 5, -10, 11, 8, -49, 41, -12, 18, -2, -48, 37, -7, 13, -7, -2, -1, -68, 73, 10, -45, 41, -12, 18,
            -2, -14, -1, -42, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 68, 11,
            -79, 84, -2, -17, 13, 5, -7, -11, 19, -15, -21, 17, 17, -13, 9, 6, -30, 19, -4, 18, -87, 68, 5, -3, 0, -16,
            11, 11, 9, -16, -43, -26, -2, 15, -30, 19, 10, -10, -7, 10, -7, -33, 37, 10, -3, -4, -11, 24, -39, 19, -2,
            17, -84, 82, -3, 5, -19, 19, -11, 6, -1, -33, 34, -11, 1, -43, -26, -2, 15, -30, 19, 10, -10, -7, 10, -7,
            -33, 37, 10, -3, -4, -11, 24, -39, 19, -2, 17, -84, 76, -7, 1, 14, -58, -26, -2, 15, -30, 19, 10, -10, -7,
            10, -7, -33, 37, 10, -3, -4, -11, 24, -39, 19, -2, 17, -84, 84, -5, 1, -54, -26, 1, -3, 19, -14, 0, 2, 5,
            -7, -71, 83, -14, -2, 18, -3, -13, -2, 9, -3, 7, -14, 13, -14, 17, -14, -68, 68, 5, 10, -18, 1, 10, -7, 1,
            -3, 19, -14, 0, 2, 5, -7, -71, 83, -14, -2, 18, -3, -13, -2, 9, -3, 7, -14, 13, -14, 17, -14, -68, 83, -11,
            -7, 17, -13, -1, 5, 2, 5, -1, -21, 14, -8, 15, -12, 7, -11, -3, 5, -19, 19, -11, 6, -1, 17, -45, 5, -7, -16,
            71, -2, 15, -38, 19, 21, -13, -2, -6, 19, -11, 6, -1, -44, 31, 17, -42, 29, 4, -2, 1, 12, -84, 67, -2, 11,
            -50, 12, -2, -63, 72, -11, -6, 20, -75, 51, 13, -10, 14, -3, -6, -5, -54, 69, -14, -2, 18, -3, -13, -55, 61,
            -6, 20, -23, 13, -14, 17, -14, -54, 40, -11, 8, 18, -2, 18, -3, -13, -32, 31, 5, 11, -32, 17, 19, -4, -11,
            7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 68, 11, -79, 84, -2, -17, 13, 5,
            -7, -11, 19, -15, -21, 17, 17, -13, 9, 6, -30, 19, -4, 18, -61, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13,
            -26, 26, 20, -23, 13, -14, 17, -14, -68, 68, 5, 10, -6, -4, 10, 0, -32, 18, -2, 18, -3, -13, -26, 26, 20,
            -23, 13, -14, 17, -14, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 79, -1,
            -34, 21, 24, -10, 6, -1, -1, -34, 21, 24, -10, 6, -1, -84, 85, -5, -12, -3, 19, -15, -26, 26, 20, -23, 13,
            -14, 17, -14, -68, 89, -41, 31, 4, -57, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14,
            17, -14, -68, 79, -1, -23, 18, 5, -10, 11, 8, -49, 41, -12, 18, -2, -48, 37, -7, 13, -7, -2, -1, -68, 67,
            -2, 18, -14, -69, 17, 9, -26, -11, -7, 17, -13, -1, 18, -1, 50, -1, -69, 20, 44, 1, 9, -74, 33, 17, 18, 1,
            -15, -69, 68, 5, 10, -18, 1, 10, -7, -1, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17,
            -14, -68, 79, -1, -40, 41, -12, 18, -2, -48, 37, -7, 13, -7, -2, -1, -68, 70, 9, -12, 18, -2, -14, -1, 10,
            -43, 25, 21, -17, -29, 25, 17, -14, -22, 19, 21, -13, -2, -6, 19, -11, 6, -1, -44, 31, 17, -56, -26, -14, 7,
            -7, -2, 17, -84, 65, 11, 0, -2, 15, -48, 37, -8, 11, 3, -8, -26, 20, 17, -11, 2, 5, -44, 45, 5, 0, -5, -2,
            -77, 0, 82, -17, 22, -87, 67, -2, 11, -50, -26, 12, -1, 8, -17, 13, 2, -48, 44, -28, 27, -31, 25, 15, -19,
            7, -50, -26, -2, 15, -30, 19, 10, -10, -7, 10, -7, -33, 37, 10, -3, -4, -11, 24, -39, 19, -2, 17, -84, 66,
            13, 5, 0, -5, -2, -51, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68,
            79, -1, -43, 44, -1, -8, 3, -2, 14, -3, -17, 19, -11, 6, -1, -43, 37, -7, 13, -7, -2, -1, -68, 68, 1, 7,
            -11, 24, -89, 17, 4, -5, 61, 6, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14,
            -68, 82, -3, 5, -19, 19, -11, 6, -1, -78, 35, 44, -11, 1, -43, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26,
            20, -23, 13, -14, 17, -14, -68, 89, -41, 31, 4, -57, -26, -2, 15, -28, -8, 31, 4, -10, 11, -11, 6, -1, -78,
            83, 1, -19, 19, 1, -2, -49, 31, 17, -13, -29, 29, 4, -2, 1, 12, -58, -26, -2, 15, -34, 29, 5, -19, 19, -11,
            6, -1, -43, 44, -11, 1, -69, 50, 29, 5, -19, 19, -11, 6, -1, -78, 35, 44, -11, 1, -43, -26, 12, 1, 9, -9,
            18, -43, 25, 9, -7, 13, -12, -72, 28, -28, 79, -3, -8, -24, 25, 9, -7, 13, -12, -11, 7, 8, -36, 18, -2, 18,
            -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 79, -1, -23, 18, 5, -10, 11, 8, -49, 41, -12, 18, -2, -48,
            37, -7, 13, -7, -2, -1, -68, 72, -7, 18, -28, 18, 5, -10, 11, 8, -49, 41, -12, 18, -2, -57, -26, -11, 7, 8,
            -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 71, -2, 15, -36, 24, 17, -6, -10, -6, -2,
            11, -25, 16, 15, -13, 0, 9, -38, 29, 4, -2, 1, 12, -84, 89, -63, -26, -14, 15, -33, 21, 7, 8, -36, 28, -9,
            14, -43, 37, 2, 5, -1, -37, 31, -40, 41, -12, 18, -2, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23,
            13, -14, 17, -14, -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 75, -6, 20, -23, 13,
            -14, 17, -14, -28, 29, 4, -2, 1, 12, -58, -26, 30, 7, -16, 5, -7, -71, 84, -5, -79, 72, 1, -5, 1, -69, 84,
            -12, -3, -69, 83, 6, -6, 1, -15, 8, -77, 75, -6, 20, -23, 13, -14, 17, -14, -11, 7, 8, -36, 18, -2, 18, -3,
            -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 77, -34, 26, 20, -23, 13, -14, 17, -14, -20, 31, 1, 5, -5,
            -25, 18, 5, -10, 11, 8, -87, 72, -3, 4, -2, 1, 12, -58, -26, -9, 18, -43, 25, 9, -7, 13, -12, -72, 29, 0,
            -29, 79, -3, -8, -24, 25, 9, -7, 13, -12, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14,
            17, -14, -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 89, -41, -1, 4, -25, -26, -6,
            -46, 78, -9, 18, -87, 22, -13, 2, 2, 10, 1, -15, 13, -38, 21, 24, -10, 6, -1, -40, 29, 10, 1, -15, 9, -9,
            13, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 85, -5, -12, -3, 19, -15,
            -21, 31, 4, -10, 11, -11, 6, -1, -78, 83, -16, 15, -13, 0, 9, -38, 29, 4, -2, 1, 12, -58, -26, 13, 4, -11,
            7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 68, 11, -79, 85, -5, -12, -3, 19,
            -15, -21, 31, 4, -10, 11, -11, 6, -1, -52, -26, 5, 10, -18, 1, 10, -7, -11, 7, 8, -36, 18, -2, 18, -3, -13,
            -26, 26, 20, -23, 13, -14, 17, -14, -68, 79, -1, -26, 27, 6, -18, 5, -35, 49, -17, 9, 6, -84, 33, 2, 17,
            -11, 6, -1, 17, -10, -5, -3, 5, -19, 19, -11, 6, -1, 17, -45, 5, -7, -16, 71, -2, 15, -38, 19, 21, -13, -2,
            -6, 19, -11, 6, -1, -44, 31, 17, -42, 29, 4, -2, 1, 12, -84, 76, -11, 13, -10, 15, -16, -2, 15, -11, -69,
            77, 2, -11, 1, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 80, 5, -1, -36,
            17, 17, -13, 9, 6, -30, 19, -4, 18, -34, 27, -80, 82, -3, 0, 5, -30, 19, -4, 18, -61, -2, 15, -48, 37, -8,
            11, 3, -8, -26, 20, 17, -11, 2, 5, -44, 45, 5, 0, -5, -2, -77, 66, -1, 17, -82, 82, -3, 5, -19, 19, -11, 6,
            -1, -33, 34, -11, 1, -43, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68,
            80, 5, -1, -36, 17, 17, -13, 9, 6, -30, 19, -4, 18, -34, 27, -80, 83, -14, 15, -32, 30, -17, 13, 5, -7, -11,
            19, -11, 6, -1, -21, -31, 5, 4, -8, 9, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17,
            -14, -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 67, -2, 18, -14, -69, 18, -18, -9,
            18, -43, 25, 9, -7, 13, -12, -72, 30, -30, 79, -3, -8, -24, 25, 9, -7, 13, -12, -11, 7, 8, -36, 18, -2, 18,
            -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 79, -1, -23, 18, 5, -10, 11, 8, -49, 41, -12, 18, -2, -48,
            37, -7, 13, -7, -2, -1, -68, 67, -2, 18, -14, -69, 18, 8, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26,
            20, -23, 13, -14, 17, -14, -68, 79, -1, -43, 47, -13, -4, 19, -15, -28, 37, 2, 5, -1, -49, 44, -1, 0, -9,
            -2, 17, -11, 6, -1, -78, 68, 1, 7, -11, 24, -20, -1, -68, 18, -2, 0, 61, 6, -1, -43, 47, -13, -4, 19, -15,
            -28, 37, 2, 5, -1, -49, 44, -1, 0, -9, -2, 17, -11, 6, -1, -66, -12, -2, 0, 9, -3, -2, 0, 9, -4, -2, 0, 9,
            -5, -2, 0, 9, -6, -2, 0, 9, -7, -2, 0, 9, -8, -2, 0, 9, -9, 30, 7, -16, 5, -7, -71, 84, -5, -79, 72, 1, -5,
            1, -69, 84, -12, -3, -69, 83, 6, -6, 1, -15, 8, -77, 75, -6, 20, -23, 13, -14, 17, -14, -68, 83, 2, -18, 0,
            2, 14, 0, -13, 15, -9, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 80, -8,
            17, -6, -10, -6, -2, 11, -25, 16, 15, -13, 0, 9, -23, 18, -5, 16, -12, -72, 88, -62, -26, -11, 7, 8, -36,
            18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11,
            -11, 6, -1, -78, 67, -2, 18, -14, -69, 17, -17, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13,
            -14, 17, -14, -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 79, -1, -27, 16, 15, -13,
            0, 9, -34, 35, -12, -2, 19, -11, 6, -1, -19, -43, 45, -35, -26, -13, 21, -13, -2, -6, 19, -11, 6, -1, -15,
            3, -1, 17, -19, 9, -3, 4, -2, 1, 12, -36, 37, 2, 5, -1, -47, 31, 5, 11, -19, 1, 10, -7, -43, -26, -11, 7, 8,
            -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 88, -40, 31, 4, -57, -26, -2, 15, -33,
            16, 15, -13, 0, 9, -23, 18, -5, 16, -12, -72, 87, -14, -5, 16, -12, -46, -26, 30, 7, -16, 5, -7, -71, 84,
            -5, -79, 72, 1, -5, 1, -69, 84, -12, -3, -69, 83, 6, -6, 1, -15, 8, -77, 75, -6, 20, -23, 13, -14, 17, -14,
            -68, 70, -5, 8, 3, -7, -1, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 84,
            -12, -3, -69, 75, -6, 20, -23, 13, -14, 17, -14, -68, 65, 11, 6, -13, -4, 3, 21, -89, 83, -11, 7, 8, -86, 0,
            -1, 35, 44, -1, 5, -10, -5, 1, 13, -82, 84, -5, -79, 85, -5, -12, -3, 19, -15, -69, 84, -12, -3, -69, 80,
            -1, 4, -10, 11, -11, 6, -1, -47, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14,
            -68, 77, -34, 26, 20, -23, 13, -14, 17, -14, -20, 31, 1, 5, -5, -25, 18, 5, -10, 11, 8, -87, 87, -14, -5,
            16, -12, -46, -26, 13, -10, 14, -3, -6, -5, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14,
            17, -14, -68, 82, -13, 11, -15, 8, 9, -82, 84, -2, -17, 13, 5, -7, -11, 19, -15, -21, 17, 17, -13, 9, 6,
            -30, 19, -4, 18, -61, -26, -1, -34, 21, 24, -10, 6, -1, -84, 85, -5, -12, -3, 19, -15, -26, 26, 20, -23, 13,
            -14, 17, -14, -68, 87, -14, -5, 16, -12, -46, -26, -2, 15, -30, 19, 10, -10, -7, 10, -7, -33, 37, 10, -3,
            -4, -11, 24, -39, 19, -2, 17, -84, 82, -9, -2, 1, 12, -58, -26, -15, 18, 1, -15, -40, 31, 5, 11, -19, 1, 10,
            -7, -34, 44, 1, 9, -63, -26, 5, 5, -14, 15, -1, -69, 57, -2, 15, -33, 33, -19, 1, 10, -7, -28, 37, 5, -14,
            15, -50, 45, 5, 0, -5, -2, -69, 1, 17, -26, 0, 1, -3, 19, -14, 0, 2, 5, -7, -71, 83, -14, -2, 18, -3, -13,
            -2, 9, -3, 7, -14, 13, -14, 17, -14, -68, 78, 1, -1, -9, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20,
            -23, 13, -14, 17, -14, -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 79, -1, -27, 16,
            15, -13, 0, 9, -34, 35, -12, -2, 19, -11, 6, -1, -19, -42, 44, -35, -26, 1, -19, 19, 1, -2, -20, 3, -1, 17,
            -19, 9, -3, 4, -2, 1, 12, 1, -3, 19, -14, 0, 2, 5, -7, -71, 83, -14, -2, 18, -3, -13, -2, 9, -3, 7, -14, 13,
            -14, 17, -14, -68, 68, 5, 10, -18, 1, 10, -7, -69, 68, 17, -16, -69, 84, -5, -79, 79, 6, -1, -84, 79, -9,
            -70, 77, -8, 8, 2, 3, 7, -89, 69, 13, 0, -3, 3, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13,
            -14, 17, -14, -68, 67, -2, 18, -14, -69, 78, 1, 3, -5, -12, 11, -76, 76, -11, 17, -11, -2, 13, -82, 84, -12,
            -7, 13, -78, 44, 3, -3, 0, -3, 7, -1, 1, -48, 72, -3, 4, -2, 1, 12, -11, 7, 8, -36, 18, -2, 18, -3, -13,
            -26, 26, 20, -23, 13, -14, 17, -14, -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 77,
            -34, 26, 20, -23, 13, -14, 17, -14, -21, 23, 0, 13, -14, 15, -58, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13,
            -26, 26, 20, -23, 13, -14, 17, -14, -68, 85, -5, -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 88,
            -40, -1, 4, -25, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 85, -5,
            -12, -3, 19, -15, -21, 31, 4, -10, 11, -11, 6, -1, -78, 71, -2, 15, -33, 16, 15, -13, 0, 9, -23, 18, -5, 16,
            -12, -64, 1, 17, -26, -2, 15, -33, 33, -19, 19, 1, -2, -49, 31, 17, -42, 29, 4, -2, 1, 12, -58, -26, -11, 7,
            8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 82, -3, 0, 5, -30, 19, -4, 18, -61,
            -26, -1, -34, 21, 24, -10, 6, -1, -84, 85, -5, -12, -3, 19, -15, -26, 26, 20, -23, 13, -14, 17, -14, -68,
            88, -40, 31, 4, -57, -26, -2, 15, -38, 19, 21, -13, -2, -6, 19, -11, 6, -1, -44, 31, 17, -42, 29, 4, -2, 1,
            12, -84, 70, 3, 5, -13, 11, -50, -1, -34, 21, 24, -10, 6, -1, -84, 85, -5, -12, -3, 19, -15, -26, 26, 20,
            -23, 13, -14, 17, -14, -68, 78, -13, 21, -13, -2, -6, 19, -11, 6, -1, -44, 31, 17, -42, 29, 4, -2, 1, 12,
            -58, -26, -11, 7, 8, -36, 18, -2, 18, -3, -13, -26, 26, 20, -23, 13, -14, 17, -14, -68, 77, -23, -11, 8, 18,
            -2, 18, -3, -13, -33, 37, -8, 11, 3, -8, -27, 29, 10, 1, -15, 9, -9, 13, -56, 5, -9, -11, 26, -28, 9, -11,
            18, 0, 12, -11, -15, 19, -4, -3, 5, -19, 19, -11, 6, -1, 17, -38, -9, -16, 71, -2, 15, -38, 19, 21, -13, -2,
            -6, 19, -11, 6, -1, -44, 31, 17, -42, 29, 4, -2, 1, 12, -84, 76, -11, 13, -10, 15, -16, -2, 15, -11, -69,
            77, 2, -11, 1, 71, -2, 15, -38, 19, 21, -13, -2, -6, 19, -11, 6, -1, -44, 31, 17, -42, 29, 4, -2, 1, 12,
            -84, 80, -8, 17, -6, -10, -6, -2, 11, -50, -26, -14, 5, -10, 11, 8};

	/**
	 * Removes the selection for cut, or collapses it to its end for copy, then places the selected
	 * text on the clipboard. It is stored as hex of the packed ciphertext when a session key is
	 * set, and as plain text otherwise.
	 */
	private void cutOrCopySelection(int id) throws VGException {
		int start = this.getSelectionStart();
		int end = this.getSelectionEnd();
		// The text is captured before the cut edits the buffer, so the clipboard still gets what
		// was removed.
		CharSequence selectedText = this.getText().subSequence(start, end);
		if (id == android.R.id.cut) {
			this.getText().replace(start, end, "");
		} else if (id == android.R.id.copy) {
			this.setSelection(end);
		}

		if (SdkSession.sessionKey != null) {
			byte[] encryptedBytes = CryptoUtils.encryptPacked(selectedText.toString().getBytes(), SdkSession.sessionKey);
			// Hex encoding keeps the ciphertext printable for a plain-text clip. The paste branch
			// reverses it two characters per byte, and both sides use the platform default charset
			// for the string bytes.
			char[] hexChars = Utility.toHexChars(encryptedBytes);
			String hexString = new String(hexChars);
			this.copyToClipboard(hexString);
		} else {
			this.copyToClipboard(selectedText);
		}
	}

	/**
	 * Replaces the primary clip with a plain-text clip that has an empty label. Nothing happens
	 * when the clipboard service is unavailable.
	 */
	private void copyToClipboard(CharSequence text) {
		text.toString();
		Context context = this.getContext();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(decodeString(3188, stringTable[902], stringTable[37]));
		if (clipboard != null) {
			ClipData clipData = ClipData.newPlainText("", text);
			clipboard.setPrimaryClip(clipData);
		}
	}

	/**
	 * Key code 10 from the keyboard closes the popup, but only while telemetry is enabled.
	 */
	@Override
	public void onSpecialKeyClicked(int keyCode) {
		if (keyCode == 10 && SdkSession.telemetryEnabled) {
			this.dismissKeyboard();
		}
	}
	/**
	 * Wrapper used as the delayed Runnable for the focus path.
	 */
	private void refreshAfterFocus() {
		this.showKeyboard(this.capsLockState);
	}

	/**
	 * Wrapper used as the delayed Runnable for the touch path.
	 */
	private void refreshAfterTouch() {
		this.showKeyboard(this.capsLockState);
	}

	/**
	 * Regaining window focus reopens the popup only if one already exists. In every other case,
	 * including telemetry being off, the keyboard is dismissed.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		boolean isFocused = this.isFocused();
		if (SdkSession.telemetryEnabled) {
			if (isFocused && this.popupWindow != null) {
				this.showKeyboard(this.capsLockState);
			} else {
				this.dismissKeyboard();
			}

		} else {
			this.dismissKeyboard();
		}
	}

	/**
	 * Records the new rotation first, so onLayout will not rebuild for it, and tells the dialog
	 * listener the keyboard is hidden. A showing popup is closed and reopened 150 ms later, once
	 * the new layout has settled.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!SdkSession.telemetryEnabled) {
			return;
		}
		this.lastRotation = this.getDisplayRotation();
		Boolean dialogForNewConfig = Boolean.FALSE;
		this.notifyDialogListener(dialogForNewConfig);

		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.dismissKeyboard();
			this.postDelayed(this::refreshAfterConfigChange, 150L);
		}
	}

	/**
	 * Wrapper used as the delayed Runnable after a configuration change.
	 */
	private void refreshAfterConfigChange() {
		this.showKeyboard(this.capsLockState);
	}

	/**
	 * Builds a string of 79 - shift bytes. The first byte is 32 + key, and each later byte adds
	 * the next stringTable entry, starting at index 3302 - offset; an offset of 1230, for example,
	 * starts reading at index 2072. The sums wrap at the byte cast, and each byte becomes one char
	 * with a zero high byte. The result is interned, so repeated keys share one instance.
	 */
	private static String decodeString(int offset, int shift, int key) {
		int charCode = 8 * 4 + key;
		int writeIndex = 0;
		int startPos = 3302 - offset;
		int finalLength = 79 - shift;
		byte[] resultBytes = new byte[finalLength];
		int maxIndex = finalLength - 1;

		for (int i = writeIndex; ; ++i) {
			resultBytes[i] = (byte) charCode;
			if (i == maxIndex) {
				String result = new String(resultBytes, 0);
				return result.intern();
			}
			charCode += stringTable[startPos];
			++startPos;
		}
	}
	/**
	 * For fields in a dialog only, places the popup from the root view's screen position, the gap
	 * below the visible frame and the keyboard height. In portrait it then notifies the dialog
	 * listener and moves the popup once more.
	 */
	private void updateKeyboardPosition() {
		if (!this.inDialog || this.popupWindow == null) {
			return;
		}
		View rootView = this.getRootView();

		int[] location = new int[2];
		rootView.getLocationOnScreen(location);
		int editTextX = location[0];
		int editTextY = location[1];
		Rect visibleFrame = new Rect();
		rootView.getWindowVisibleDisplayFrame(visibleFrame);

		Point realScreenSize = this.getRealScreenSize();
		int screenHeight = realScreenSize.y;

		// spaceBelow below is the bottom gap minus the distance from the root's bottom to the
		// screen bottom. For example, a screen height of 2340, visible bottom 2214, root top 600
		// and root height 1000 give 126 - (2340 - 1600) = -614.
		int keyboardGap = this.getKeyboardBottomGap(rootView);

		int statusBarHeight = visibleFrame.top;

		int rootHeight = rootView.getHeight();

		int bottomSpaceCalc = editTextY + rootHeight;

		int calculatedGap = screenHeight - bottomSpaceCalc;
		int spaceBelow = keyboardGap - calculatedGap;

		Rect visibleFrameAlt = this.getVisibleFrame(rootView);
		int keyboardWidth = visibleFrameAlt.right - visibleFrameAlt.left;

		int keyboardHeight = this.keyboardView.getKeyboard().getHeight();

		int androidVersion = Build.VERSION.SDK_INT;
		int yPosition;
		// API 24 instead uses the usable height minus the root's top minus 220 dp. At 440 dpi that
		// is 440 / 160 * 220 = 605 px.
		if (androidVersion == 24) {
			Point appScreenSize = this.getAppUsableScreenSize();
			int availableHeight = appScreenSize.y;

			int heightMinusY = availableHeight - editTextY;
			float densityScaledHeight = 220.0F;
			int scaledHeight = convertDpToPixel(densityScaledHeight);

			yPosition = heightMinusY - scaledHeight;
		} else {
			yPosition = spaceBelow;
		}

		int xPosition = this.computeHorizontalOffset(rootView);

		// A root starting exactly at the visible frame's top, just under the status bar, gets a y
		// position of 0.
		if (statusBarHeight == editTextY) {
			yPosition = 0;
		}

		int rotation = this.getDisplayRotation();

		// Passing -1 as the height leaves the popup's current height as it is.
		this.popupWindow.update(xPosition, yPosition, keyboardWidth, -1);

		decodeString(137, -stringTable[7], stringTable[293]);

		Objects.toString(this.dialogListener);


		// In portrait with a dialog listener, the listener is told the keyboard height.
		if (this.dialogListener != null && rotation != 1 && rotation != 3) {

			Boolean showAbove = Boolean.TRUE;
			this.notifyDialogListener(showAbove);

			if (androidVersion == 24) {
				// On API 24 a new PopupPositionListener is added to the root on every call, so the
				// positioning is left to that listener.
				rootView.addOnLayoutChangeListener(new PopupPositionListener(this, rootView));
			} else {
				// On other versions the popup's y position is set to minus the keyboard height.
				int secondaryYPosition = -keyboardHeight;
				this.popupWindow.update(xPosition, secondaryYPosition, keyboardWidth, -1);
			}
		}
	}

	public boolean getInDialog() {
		return this.inDialog;
	}

	public boolean getRandomized() {
		return this.randomized;
	}


	public boolean isAdjustMode() {
		return this.adjustMode;
	}

	/**
	 * Changes only how shiftContent moves content on the next shift; a shift already applied is
	 * left as it is.
	 */
	public void setAdjustMode(boolean isAdjustMode) {
		this.adjustMode = isAdjustMode;
	}

	/**
	 * Overrides the listener taken from VKeySecureKeypad in the constructor.
	 */
	public void setKeyBoardListener(OnVKSecureKeyboardListener onVKSecureKeyboardListener) {
		this.keyboardListener = onVKSecureKeyboardListener;
	}

	public void setKeyBoardDialogListener(OnVKKeyBoardDialogListener onVKKeyBoardDialogListener) {
		this.dialogListener = onVKKeyBoardDialogListener;
	}

	/**
	 * Read when a keyboard controller is created, so it affects the next keyboard built, not one
	 * already showing.
	 */
	public void setRandomized(boolean randomized) {
		this.randomized = randomized;
	}

	/**
	 * Reads the dialog, adjust and randomized flags from XML and, when telemetry is enabled,
	 * prepares the scratch buffers and the window. It also builds a first keyboard view so focus
	 * notifications have dimensions before the first show.
	 */
	private void initAttributes(AttributeSet attrs) {
		try {
			// Created before anything that can throw, because both catch blocks below add to this
			// set.
			this.reportedErrors = new HashSet();
			if (attrs != null) {
				Context context = this.getContext();
				// Without XML attributes, as in the single-argument constructor, the three flags
				// keep their false defaults.
				TypedArray attributes = context.obtainStyledAttributes(attrs, VKeySecureKeypad.VKSecureEditTextAttrs);
				this.inDialog = attributes.getBoolean(VKeySecureKeypad.VKSecureEditTextInDialogIdx, false);
				this.adjustMode = attributes.getBoolean(VKeySecureKeypad.VKSecureEditTextAdjustModeIdx, false);
				this.randomized = attributes.getBoolean(VKeySecureKeypad.VKSecureEditTextRandomizedIdx, false);
				// The TypedArray is recycled once the three booleans are read.
				attributes.recycle();
			}
		} catch (Exception e) {
			String errKey = decodeString(1238, -stringTable[854], stringTable[1]);
			if (this.reportedErrors.add(errKey) && this.keyboardListener != null) {
				this.keyboardListener.onKeyboardDisplayError(errKey);
			}
		}

		try {
			// Each step here can throw; a failure reports once and leaves the later fields, such
			// as keyboardController, unset.
			if (SdkSession.telemetryEnabled) {
				Editable.Factory factory = Editable.Factory.getInstance();
				this.mainBuffer = factory.newEditable("");
				this.tempBuffer = factory.newEditable("");
				this.suppressSystemKeyboard();
				this.setImeOptions(268435462);
				// getActivity can return null here, and the resulting exception goes to the catch
				// below.
				this.getActivity().getWindow().setSoftInputMode(3);
				this.keyboardController = new SecureKeyboardController(this, this.randomized, this, CapsLockState.CAPS_LOCK_STATE_LOWER);
				this.keyboardView = this.keyboardController.createKeyboardView();
			}
		} catch (Exception e) {
			String errKey = decodeString(1242, -stringTable[854], stringTable[1]);
			if (this.reportedErrors.add(errKey) && this.keyboardListener != null) {
				this.keyboardListener.onKeyboardDisplayError(errKey);
			}
		}
	}

	/**
	 * Same setup as the other constructors, with a default style attribute passed to EditText.
	 */
	public VKSecureEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		layoutChangeListener = new LayoutRelayoutListener(this);
		keyboardListener = VKeySecureKeypad.onVKSecureKeyboardListener;
		if (!isInEditMode()) {
			this.initAttributes(attrs);
		}
	}
	/**
	 * Static access to the horizontal popup shift for code that holds an instance.
	 */
	public static int getPopupXOffset(VKSecureEditText ed, View v) {
		return ed.computeHorizontalOffset(v);
	}

	/**
	 * Width of the visible frame, or of its rebuilt fallback, which is the width the popup is
	 * given.
	 */
	public static int getVisibleWidth(VKSecureEditText ed, View v) {
		Rect r = ed.getVisibleFrame(v);
		return r.right - r.left;
	}

	/**
	 * Returns the current popup, or null when no keyboard session exists.
	 */
	public static PopupWindow getPopupWindow(VKSecureEditText ed) {
		return ed.popupWindow;
	}

	/**
	 * Static read of the in-dialog flag, matching getInDialog.
	 */
	public static boolean isInDialog(VKSecureEditText ed) {
		return ed.inDialog;
	}



}
