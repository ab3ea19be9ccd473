/*
 * Holds the text of an input dialog and republishes it on demand through a confirm or an alternate
 * event channel. It also exposes a result LiveData of outcome events. The input LiveData is
 * returned mutable, so a view can write to it directly or through setInput.
 */
package app.dialog;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.event.EventLiveData;
import app.event.UiEvent;

public class TextInputViewModel extends ViewModel {

  private MutableLiveData<UiEvent<TextInputOutcome>> spareState = new MutableLiveData<>();
  private MutableLiveData<UiEvent<TextInputOutcome>> resultState = new MutableLiveData<>();
  private final MutableLiveData<String> textInput = new MutableLiveData<>();

  private final EventLiveData alternateEvent = new EventLiveData();
  private final EventLiveData confirmEvent = new EventLiveData();

  public enum TextInputOutcome {
    ON_FINISHED, ON_CANCEL
  }

  public LiveData getResult() {
    return resultState;
  }

  public MutableLiveData<String> getInput() { return textInput; }

  public LiveData getConfirmEvent() {
    return confirmEvent;
  }

  public LiveData getAlternateEvent() {
    return alternateEvent;
  }

  /**
   * Publishes the current input as it is, null included, so observers of either event must accept
   * a null value.
   */
  public void publishConfirm() {
    confirmEvent.setValue((textInput.getValue() != null) ? textInput.getValue() : null);
  }

  public void publishAlternate() {
    alternateEvent.setValue((textInput.getValue() != null) ? textInput.getValue() : null);
  }

  public void setInput(String value) {
    textInput.setValue(value);
  }
}
