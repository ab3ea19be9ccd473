/*
 * Rolls dice described by a label such as "2d6", shows each roll in DialogActivity and reports the
 * roll message. start only reports the ignored message. Any parsing or rolling error is logged and
 * leaves the message empty.
 */
package app.automation;

import android.content.Context;
import android.content.Intent;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.views.dialogs.DialogActivity;

import java.util.Random;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;

public class RollDiceTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public RollDiceTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_rolldice_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String result = "";
        String data = getLabel();

        // The 'd' must be the second character, so the die count is a single digit. "3d20" passes,
        // while "12d6" skips the roll and reports an empty message.
        if (data.length() > 1 && data.charAt(1) == 'd') {
            String[] values = data.split("d");
            try {
                int nbrDices = Integer.parseInt(values[0]);
                // A label like "3d" has no second part, so this index throws and the catch leaves
                // the message empty.
                int nbrFaces = Integer.parseInt(values[1]);

                StringBuilder resultTmp = new StringBuilder();
                for (int i = 0; i < nbrDices; i++) {
                    Random rMax = new Random();
                    // nextInt(nbrFaces) gives 0 to nbrFaces-1, so adding 1 yields 1 to nbrFaces. A
                    // face count of 0 or less makes nextInt throw, which the catch handles.
                    int diceResult = rMax.nextInt(nbrFaces) + 1;
                    resultTmp.append(resources.getString(R.string.task_rollnumber))
                             .append(i + 1)
                             .append(" : ")
                             .append(diceResult)
                             .append("\n");
                }
                // Drops the newline after the last roll. For "2d6" the result is two lines, for
                // example the roll-number text followed by "1 : 4", then the same text followed by
                // "2 : 6".
                resultTmp = new StringBuilder(resultTmp.substring(0, resultTmp.length() - 1));

                Context context = getContext();
                if (context != null) {
                    Intent cInt = new Intent(context, DialogActivity.class);
                    cInt.putExtra("DialogIcon", R.drawable.icon_roll_dice);
                    cInt.putExtra("DialogTitle", resources.getString(R.string.task_rolldice_title));
                    cInt.putExtra("DialogMessage", resultTmp.toString());
                    // The new-task flag is needed to start an activity from a context that may not
                    // be an activity.
                    cInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(cInt);
                } else {
                    NotificationUtils.showToast(resources.getString(R.string.error));
                }
                // The roll message is set even when there was no context and only the error toast
                // appeared.
                result = resources.getString(R.string.task_rolldice);

            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
        setMessage(result);
        dispatchResult(this);
    }
}
