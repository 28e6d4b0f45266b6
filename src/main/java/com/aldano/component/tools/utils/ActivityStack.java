/*
 * Keeps an in-memory stack of activities with the newest at the top, so screens can be found,
 * compared by class and finished through the shared instance from getInstance. Entries enter
 * through pushActivity and leave through the finish and remove methods, and every query reads the
 * same activities list, which is created on first use. Instance lookups use equals, while the
 * class checks compare exact runtime classes or their names, so subclasses never match.
 */
package com.aldano.component.tools.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.text.TextUtils;

import java.util.Stack;

public class ActivityStack {

    /**
     * Null until pushActivity or a reader that creates it runs; the last element is the top.
     * Duplicates are allowed, so one activity can appear more than once.
     */
    public Stack<Activity> activities;

    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        // add appends at the end, the same place push would, so the new activity becomes the top.
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (activities != null) {
                // remove(Object) drops only the first, lowest match, so an activity pushed twice
                // keeps its newer entry. The finish below still runs when the activity was never
                // in the stack.
                activities.remove(activity);
            }
            // Skipping activities that are already finishing avoids a second finish call.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Matches the exact runtime class only; subclasses of clazz are not matched.
     */
    public void finishActivitiesOfClass(Class<?> clazz) {
        if (activities == null) {
            return;
        }

        // Matches are collected first and removed afterwards, because removing from the stack
        // inside the for-each loop would throw ConcurrentModificationException.
        Stack<Activity> needRemovedActivities = new Stack<>();

        for (Activity activity : activities) {
            if (activity.getClass().equals(clazz)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }

                needRemovedActivities.add(activity);
            }
        }

        // removeAll drops every entry equal to a collected activity, duplicates included.
        activities.removeAll(needRemovedActivities);
    }

    public final void finishAllActivities() {
        // Each pass removes one entry through finishActivity, so the loop ends once the stack is
        // empty. A null top entry stops it early and leaves the rest in place.
        while (activities != null && !activities.isEmpty()) {
            Activity activity = currentActivity();
            if (activity == null) break;

            finishActivity(activity);
        }
    }

    public Activity currentActivity() {
        // Creating the empty stack here is a side effect, so after one call activities is no
        // longer null.
        if (activities == null) {
            activities = new Stack<Activity>();
        }

        if (activities.isEmpty()) {
            return null;
        }
        return activities.lastElement();
    }

    public Activity previousActivity() {
        if (activities == null) {
            activities = new Stack<Activity>();
        }

        if (activities.size() < 2) {
            return null;
        }
        // Returns the entry just below the top; with three entries this is index 1.
        return activities.get(activities.size() - 2);
    }

    public ComponentName currentComponentName() {
        Activity topActivity = currentActivity();
        return topActivity != null ? topActivity.getComponentName() : null;
    }

    public boolean hasActivityOfClass(Class<?> clazz) {
        boolean find = false;
        if (activities == null) {
            return false;
        }

        for (Activity activity : activities) {
            if (activity.getClass().equals(clazz)) {
                find = true;
                break;
            }
        }

        return find;
    }

    public boolean isCurrentActivity(Activity activity) {
        Activity latestActivity = currentActivity();
        // The identity check comes first, so an empty stack and a null argument count as a match.
        // Otherwise a different instance of the same class also counts, for example a second copy
        // of the same screen opened on top.
        if (latestActivity == activity) {
            return true;
        }

        if (latestActivity == null || activity == null) {
            return false;
        }

        return TextUtils.equals(latestActivity.getClass().getName(), activity.getClass().getName());
    }

    public boolean isCurrentActivityClass(Class<?> clazz) {
        Activity latestActivity = currentActivity();

        if (latestActivity == null || clazz == null) {
            return false;
        }

        // This is an exact class-name match, so a subclass on top returns false.
        return TextUtils.equals(latestActivity.getClass().getName(), clazz.getName());
    }

    public boolean isCurrentActivityClassName(String activityClassName) {
        Activity latestActivity = currentActivity();

        if (latestActivity == null || activityClassName == null) {
            return false;
        }

        return TextUtils.equals(latestActivity.getClass().getName(), activityClassName);
    }

    public boolean isPreviousActivity(Activity activity) {
        Activity previousActivity = previousActivity();
        if (previousActivity == activity) {
            return true;
        }

        if (previousActivity == null || activity == null) {
            return false;
        }

        return TextUtils.equals(previousActivity.getClass().getName(), activity.getClass().getName());
    }

    public boolean isPreviousActivityClass(Class<?> clazz) {
        Activity previousActivity = previousActivity();

        if (previousActivity == null || clazz == null) {
            return false;
        }

        return TextUtils.equals(previousActivity.getClass().getName(), clazz.getName());
    }

    public boolean isPreviousActivityClassName(String activityClassName) {
        Activity previousActivity = previousActivity();

        if (previousActivity == null || activityClassName == null) {
            return false;
        }

        return TextUtils.equals(previousActivity.getClass().getName(), activityClassName);
    }

    public boolean containsActivity(Activity activity) {
        // search returns the 1-based distance from the top, or -1 when absent, and compares with
        // equals.
        return activities != null && activities.search(activity) != -1;
    }

    public void removeActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        // lastIndexOf removes the entry nearest the top, unlike finishActivity, which removes the
        // lowest one; the activity itself is not finished.
        int index = activities.lastIndexOf(activity);
        if (index > -1) {
            activities.remove(index);
        }
    }

    public interface AppManagerHolder {
        /**
         * Interface fields are implicitly static final, and this one is created when the interface
         * is first initialized, on the first read of the field, normally through getInstance.
         */
        ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return AppManagerHolder.instance;
    }
}
