/*
 * Deferred action that queues an ActivityTask on the activity's executor. Kind 0 passes the
 * StatusTextUpdater payload with mode 3; any other kind first shows a toast and passes the payload
 * as a String with mode 2.
 */
package app.pos;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ph.zenravo.pos.MainActivity;

import app.printer.PrinterConfig;
import app.printer.StatusTextUpdater;
import app.tasks.ActivityTask;

public final class ExecutorTask implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final PrinterConfig printerConfig;
    public final Object payload;

    public ExecutorTask(MainActivity activity, PrinterConfig printerConfig, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.printerConfig = printerConfig;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object payload = this.payload;
        PrinterConfig config = this.printerConfig;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                // The payload cast must match kind; a wrong type throws ClassCastException here,
                // before anything is queued.
                activity.executor.execute(new ActivityTask(activity, config, (StatusTextUpdater) payload, 3));
                break;
            default:
                // The toast appears on the calling thread before the task is handed off.
                activity.showToastResource(2131755232);
                ActivityTask task = new ActivityTask(activity, config, (String) payload, 2);
                activity.executor.execute(task);
        }
        return unit;
    }
}
