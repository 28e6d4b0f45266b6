/*
 * Declares four callbacks, each taking an android.os.Message, for the launch, resume, pause and
 * stop stages.
 */
package com.aldano.component.apm.cockroach.compat;

import android.os.Message;

public interface IActivityKiller {

    void finishLaunchActivity(Message message);
    void finishResumeActivity(Message message);
    void finishPauseActivity(Message message);
    void finishStopActivity(Message message);
}
