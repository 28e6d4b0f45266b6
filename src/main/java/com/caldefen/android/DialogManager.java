/*
 * Queues DialogItems and shows them one at a time through VGDialogActivity, highest in sort order
 * first. onStateChanged collects state keys and starts the display once one trigger key arrives or
 * a required set of keys is present. showItems sorts the shared static queue, clones its head and
 * posts the activity launch to the main looper. The local-broadcast receiver then removes the
 * shown item, or clears the whole queue, and calls showItems again, until an empty queue resets
 * all state. The dialogActive flag keeps a second sequence from starting while one is running.
 */
package com.caldefen.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.AppInBackgroundFinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.caldefen.android.vguard.VGDialogActivity;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DialogManager {
    private static final byte[] stringData = {76, -77, 50, -98, 7, 5, -9, 16, -6, -69, 85, -2, 5, 4, -9, 7, -5, -69, 71, 15, 2, -54, -12, 25, 21, -2, -57, 61, -56, 47, 23, -10, 12, -11, -2, 21, 1, -41, 53, 1, 2, -3, 1, -24, 19, 21, -2, -9, 9, 10, -31, -13, -1, 39, -6, 13, 5, -6, -69, 85, -9, 9, 10, -49, 39, -6, 13, 5, -6, -25, 31, 12, 3, -82, 68, 1, 4, 10, -2, 13, -1, 8, -5, -8, -40, -24, 80, 3, 7, -82, 85, -9, 9, 10, -85, 67, 13, -5, 15, 4, -82, 68, 5, 0, 0, 22, 0, -12, -67, 81, -7, -9, 9, 10, -31, -13, -1, 39, -6, 13, 5, -6, -69, 85, -9, 9, 10, -49, 39, -6, 13, 5, -6, -25, 31, 12, 3, -82, 68, 1, 4, 10, -2, 13, -1, 8, -5, -8, -40, -24, 4, 19, 3, -18, 13, -29, 36, -9, 3, 15, 2, -1, 5, -80, 75, 7, -76, 69, 11, 5, 1, -3, 7, -5, -69, 70, 7, -6, 13, 5, -6, -69, 4, -9, 3, 4, 19, -9, 8, 1, -13, 6, 0, 13, 2, -8, 1, 4, 10, -10, 25, -13, -1, 7, -6, 13, 5, -6, 6, 2, -6, 1, 7, -6, 21, -13, -1, 21, -13, -4, 23, -9, 6, -6, -4, 23, -9, 6, -6, -4, 29, -9, 1, -7, -9, 13, -6, -5, -55, 46, 23, -10, 12, -11, -2, 21, 1, -1, 21, -13, -4, 23, -9, 6, -6, -4, 8, 21, -6, -5, 11, -11, 1, -6, 16, 2, -16, 8, 0};
    /**
     * Lazily created singleton; all queue state is static, so every instance would share it
     * anyway.
     */
    private static DialogManager instance = null;
    /**
     * Volatile because it is read by onStateChanged and written by showItems on different threads.
     */
    private static volatile boolean dialogActive = false;
    /**
     * Shared between enqueue, showItems and the receiver; copy-on-write lets it be iterated and
     * sorted while other threads add to it.
     */
    private static final CopyOnWriteArrayList pendingItems = new CopyOnWriteArrayList();
    /**
     * Holds each state key reported so far; cleared only when the queue empties in showItems.
     */
    @NonNull
    private static final ConcurrentHashMap pendingKeys = new ConcurrentHashMap();
    /**
     * Must be true for the four-key alternative in onStateChanged to fire.
     */
    public boolean ready;
    /**
     * Recreated for each dialog shown, and unregistered by itself after it handles a result.
     */
    private DialogResultReceiver receiver;
    private AlertDialog.Builder dialogBuilder;
    private DialogItem currentItem;
    private Handler handler;
    /**
     * Button label sent to the activity: the item's own text, or a shared label when more than one
     * item is queued.
     */
    private String label;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public final synchronized void onStateChanged(Context context, String key, boolean flag) {
        // The decoded trigger key bypasses the key set and shows the queue at once, unless a
        // dialog is already up.
        if (key != null && key.equals(decodeString(stringData[168], 204, -stringData[28]))) {
            if (!dialogActive) {
                this.showItems(context, pendingItems);
            }
        } else {
            // Every other key is recorded before the combined condition below is tested, so the
            // key just received counts towards it.
            pendingKeys.put(key, Boolean.TRUE);
            if (pendingKeys.size() > 0) {
                // keyByte is the decode seed shared by the first two key lookups, which both
                // alternatives test.
                byte keyByte = stringData[81];
                // Either all four keys are set while ready with status 1, or the first two keys are set and the dialog is not restricted
                if ((Boolean.TRUE.equals(pendingKeys.get(decodeString(keyByte, stringData[105], stringData[38]))) && Boolean.TRUE.equals(pendingKeys.get(decodeString(keyByte, keyByte | 226, -stringData[238]))) && Boolean.TRUE.equals(pendingKeys.get(decodeString(stringData[7], (227 | stringData[7]), ((stringData[7] | 227) & 60)))) && Boolean.TRUE.equals(pendingKeys.get(decodeString(stringData[7], (stringData[7] | 196), stringData[239]))) && ready && SdkSession.statusCode == 1
                        || Boolean.TRUE.equals(pendingKeys.get(decodeString(keyByte, stringData[105], stringData[38]))) && Boolean.TRUE.equals(pendingKeys.get(decodeString(keyByte, keyByte | 226, -stringData[238]))) && (SdkSession.statusCode == 0 || !Utility.isRestricted(context))) && !dialogActive) {
                    // The !dialogActive test applies to both alternatives, so a running sequence
                    // is never restarted from here.
                    this.showItems(context, pendingItems);
                }
            }
        }
    }

    /**
     * contains uses DialogItem.equals, so an item with the same priority, title and message as a
     * queued one is not added again; null is ignored.
     */
    public static void enqueue(DialogItem item) {
        if (item != null && !pendingItems.contains(item)) {
            pendingItems.add(item);
        }

    }

    /**
     * Static entry point that lets the inner receiver re-enter the private showItems.
     */
    public static void dispatchItems(DialogManager dialogManager, Context context, CopyOnWriteArrayList items) {
        dialogManager.showItems(context, items);
    }

    public static DialogResultReceiver getReceiver(DialogManager dialogManager) {
        return dialogManager.receiver;
    }

    /**
     * A null or empty list is the end-of-sequence case and runs the reset in the else branch.
     */
    private void showItems(Context context, CopyOnWriteArrayList items) {
        if (items != null && items.size() > 0) {
            // Returns with dialogActive cleared. A later state change can therefore try again
            // once the app is in the foreground.
            if (AppInBackgroundFinder.getInstance().wasInBackground()) {
                dialogActive = false;
                return;
            }

            // The queue is sorted in place first, so index 0 is the item compareTo ranks first.
            this.sortItems(items);
            // Set before the launch is posted, so calls to onStateChanged made meanwhile do not
            // start a second sequence.
            dialogActive = true;
            this.handler = new Handler(context.getMainLooper());
            this.dialogBuilder = new AlertDialog.Builder(context);

            try {
                // A clone is used so the priority change below leaves the queued item, and
                // therefore its equals and sort behaviour, unchanged.
                this.currentItem = (DialogItem) (((DialogItem) items.get(0)).clone());
            } catch (Exception e) {
                this.currentItem = null;
                e.getMessage();
            }

            if (this.currentItem == null) {
                return;
            }

            String title = this.currentItem.title;
            String message = this.currentItem.message;
            this.label = this.currentItem.buttonText;
            // With several items, for example three queued, the label becomes platformName or a
            // decoded default, and priority 1 is sent instead of the item's own.
            if (items.size() > 1) {
                String platformName = SdkSession.platformName;
                if (platformName != null) {
                    this.label = platformName;
                } else {
                    this.label = decodeString(stringData[53] - 1, stringData[44], stringData[27]);
                }

                this.currentItem.priority = 1;
            }

            // Posted to the main looper, since starting the activity and registering the receiver
            // happen on the UI thread.
            this.handler.post(() -> {
                DialogManager.this.startDialogActivity(message, context, title);
            });

        } else {
            // Stops any repeat loop tied to the last shown item before its reference is dropped.
            if (this.currentItem != null && this.currentItem.handler != null) {
                this.currentItem.handler.removeCallbacks(this.currentItem.dismissTask);
            }

            // Clearing the keys means the key conditions in onStateChanged must be met again
            // before the next sequence.
            pendingKeys.clear();
            dialogActive = false;
            this.currentItem = null;
        }
    }

    /**
     * A null message launches nothing and registers no receiver.
     */
    private void startDialogActivity(String message, Context context, String title) {
        if (message == null) {
            return;
        }

        // A new receiver is registered for each dialog; it unregisters itself after the first
        // matching broadcast.
        this.receiver = new DialogResultReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(this.receiver, new IntentFilter(decodeString(stringData[44], 181, -stringData[37])));
        Intent intent = new Intent(context, VGDialogActivity.class);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString(decodeString((stringData[103]), (230 | stringData[103]), (stringData[27] -1)), title);
        bundle.putString(decodeString(stringData[4], 259, 58), message);
        bundle.putString(decodeString(stringData[4], 33, -stringData[21]), this.label);
        // The displayed priority may be the substituted 1, while originalPriority below always
        // carries the item's own value.
        bundle.putInt(decodeString(stringData[4], 178, stringData[27]), this.currentItem.priority);
        bundle.putInt(decodeString(stringData[44], 146, -stringData[238]), this.currentItem.originalPriority);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sorts a snapshot array, then writes it back slot by slot; an exception is swallowed and
     * leaves whatever order was reached.
     */
    private synchronized void sortItems(CopyOnWriteArrayList items) {
        try {
            Object[] sorted = items.toArray();
            Arrays.sort(sorted);

            // Null slots are skipped, so the list entry at that index keeps its previous value.
            for (int index = 0; index < sorted.length; ++index) {
                if (sorted[index] != null) {
                    items.set(index, (DialogItem) sorted[index]);
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Receives the activity's result broadcast and moves the queue to the next item.
     */
    public final class DialogResultReceiver extends BroadcastReceiver {
        private static final byte[] decodeTable = {105, 116, 67, 27, 17, -4, -8, -33, 33, -15, 8, -1, 14, -14, 3, -4, -18, 1, -5, 8, -3, -13, -4, -1, 5, -15, 20, -18, -6, 2, -11, 8, 0, -11};
        private DialogManager owner;

        public DialogResultReceiver() {
            this.owner = DialogManager.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the decoded action is handled; other actions leave the queue and the
            // registration untouched.
            if (decodeString(decodeTable[32], decodeTable[17], decodeTable[32]).intern().equals(intent.getAction())) {
                try {
                    Bundle extras = intent.getExtras();
                    // A true flag under the decoded extra key empties the whole queue; the removal
                    // below then finds nothing to remove.
                    if (extras != null && extras.containsKey(decodeString(decodeTable[17], decodeTable[32], decodeTable[32]).intern()) && extras.getBoolean(decodeString(decodeTable[17], decodeTable[32], decodeTable[32]).intern()) && !DialogManager.getPendingItems().isEmpty()) {
                        DialogManager.getPendingItems().clear();
                    }

                    // Otherwise the head, which is the item just shown because the queue was
                    // sorted before display, is removed.
                    if (!DialogManager.getPendingItems().isEmpty()) {
                        DialogManager.getPendingItems().remove(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Shows the next item, or with an empty queue runs the reset path that clears
                // dialogActive and the keys.
                DialogManager.dispatchItems(this.owner, context, DialogManager.getPendingItems());
                // When this runs on the main thread, the launch posted by dispatchItems has not
                // yet replaced the receiver field, so this receiver is the one unregistered.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(DialogManager.getReceiver(this.owner));
            }

        }

        // Decodes an obfuscated string from the receiver's table
        private static String decodeString(int lengthSeed, int offsetSeed, int startSeed) {
            // Builds length = 24 - 16 * lengthSeed bytes. The first byte is 2 * startSeed + 97,
            // and each later byte adds decodeTable[index] + 3, with index starting at 7 *
            // offsetSeed + 4.
            int length = 24 - lengthSeed * 16;
            int index = offsetSeed * 7 + 4;
            int value = startSeed * 2 + 97;
            byte[] chars = new byte[length];
            int last = length - 1;
            int position = 0;

            while (true) {
                chars[position] = (byte) value;
                if (position == last) {
                    return new String(chars, 0);
                }
                position++;
                value = value + decodeTable[index] + 3;
                index++;
            }
        }

    }

    // Decodes an obfuscated string from the table
    private static String decodeString(int startSeed, int offsetSeed, int lengthSeed) {
        // Builds length = 65 - lengthSeed bytes, starting at 116 - startSeed. Each later byte adds
        // stringData[index] - 2, with index starting at offsetSeed + 4; results are interned.
        int value = 116 - startSeed;
        int index = offsetSeed + 4;
        int length = 65 - lengthSeed;
        byte[] chars = new byte[length];
        int position = 0;

        while (true) {
            int next = position + 1;
            chars[position] = (byte) value;
            if (next == length) {
                return new String(chars, 0).intern();
            }
            value = value + stringData[index] - 2;
            index++;
            position = next;
        }
    }

    /**
     * Returns the live shared list, not a copy, so callers change the real queue.
     */
    public static CopyOnWriteArrayList getPendingItems() {
        return pendingItems;
    }
}
