/*
 * Holds the state of a dialog that shows a title and description taken from an argument map, and
 * lets the host publish a separately stored description through one of three event channels.
 * setArguments feeds two mapped LiveData that read the "kDialogTitle" and "kDialogDescription"
 * keys. setDescription stores the text that publishFirst, publishSecond and publishThird send, so
 * it must be called before them or nothing is emitted. sendFinish and sendCancel post the chosen
 * outcome, wrapped in a UiEvent, on the result LiveData.
 */
package app.dialog;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.event.EventLiveData;
import app.event.UiEvent;

import java.util.HashMap;

public class DescriptionDialogViewModel extends ViewModel {

  public enum DescriptionDialogOutcome {
    ON_FINISHED, ON_CANCEL
  }

  private MutableLiveData<UiEvent<DescriptionDialogOutcome>> spareState = new MutableLiveData<>();
  private MutableLiveData<UiEvent<DescriptionDialogOutcome>> resultState = new MutableLiveData<>();

  private final MutableLiveData<HashMap> argumentsData = new MutableLiveData<>();
  private final MutableLiveData<String> descriptionState = new MutableLiveData<>();

  /**
   * Recomputed each time setArguments sets a map, while the mapped LiveData is observed. A null
   * map or a missing key yields null, and a non-String value under the key throws
   * ClassCastException at the cast.
   */
  private LiveData<String> titleData = Transformations.map(argumentsData, arguments -> {
    String value = null;
    if (arguments != null) {
      value = (String) arguments.get("kDialogTitle");
    }
    return value;
  });

  private LiveData<String> descriptionData = Transformations.map(argumentsData, arguments -> {
    String value = null;
    if (arguments != null) {
      value = (String) arguments.get("kDialogDescription");
    }
    return value;
  });

  private final EventLiveData firstEvent = new EventLiveData();
  private final EventLiveData secondEvent = new EventLiveData();
  private final EventLiveData thirdEvent = new EventLiveData();

  public void setArguments(HashMap arguments) {
    argumentsData.setValue(arguments);
  }

  public void setDescription(String description) {
    descriptionState.setValue(description);
  }

  public LiveData getResult() {
    return resultState;
  }

  public LiveData getThirdEvent() {
    return thirdEvent;
  }

  /**
   * Returns the description read from the arguments, not the value given to setDescription. The
   * two are separate, and the publish methods send only the latter.
   */
  public LiveData getDescription() {
    return descriptionData;
  }

  public LiveData getSecondEvent() {
    return secondEvent;
  }

  public LiveData getFirstEvent() {
    return firstEvent;
  }

  public LiveData getTitle() {
    return titleData;
  }

  /**
   * Emits only after setDescription has stored a non-null value; otherwise the call does nothing.
   * The other two publish methods follow the same rule.
   */
  public void publishThird() {
    String description = (descriptionState.getValue() != null) ? descriptionState.getValue() : null;
    if (description != null) {
      thirdEvent.setValue(description);
    }
  }

  public void publishSecond() {
    String description = (descriptionState.getValue() != null) ? descriptionState.getValue() : null;
    if (description != null) {
      secondEvent.setValue(description);
    }
  }

  public void publishFirst() {
    String description = (descriptionState.getValue() != null) ? descriptionState.getValue() : null;
    if (description != null) {
      firstEvent.setValue(description);
    }
  }

  public void sendCancel() {
    resultState.setValue(new UiEvent(DescriptionDialogOutcome.ON_CANCEL));
  }

  public void sendFinish() {
    resultState.setValue(new UiEvent(DescriptionDialogOutcome.ON_FINISHED));
  }
}
