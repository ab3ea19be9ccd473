/*
 * Turns an argument map into the observable fields of a dialog: title, text, button, help text,
 * image resource and animation flag. It also reports the user's finish or cancel choice. Two
 * static builders produce the map with every value as a string, and setArguments pushes it through
 * one mapped LiveData per key. The constructor joins the image and animation values into one
 * MediatorLiveData of pairs, so an observer of getCombined receives both whenever either changes.
 */
package app.dialog;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.event.UiEvent;

import java.util.HashMap;
import java.util.Objects;

public class ImageDialogViewModel extends ViewModel {

  private MutableLiveData<UiEvent<ImageDialogOutcome>> pendingState = new MutableLiveData<>();
  private MutableLiveData<UiEvent<ImageDialogOutcome>> resultState = new MutableLiveData<>();

  private final MutableLiveData<HashMap> argumentsData = new MutableLiveData<>();

  private LiveData<String> titleData = Transformations.map(argumentsData, arguments -> {
    String value = null;
    if (arguments != null) {
      value = (String) arguments.get("kDialogTitle");
    }
    return value;
  });

  private LiveData<String> textData = Transformations.map(argumentsData, arguments -> {
    String value = null;
    if (arguments != null) {
      value = (String) arguments.get("kDialogText");
    }
    return value;
  });

  private LiveData<String> buttonData = Transformations.map(argumentsData, arguments -> {
    String value = null;
    if (arguments != null) {
      value = (String) arguments.get("kDialogButton");
    }
    return value;
  });

  private LiveData<String> helpData = Transformations.map(argumentsData, arguments -> {
    String value = null;
    if (arguments != null) {
      value = (String) arguments.get("kDialogHelp");
    }
    return value;
  });

  /**
   * Parses the string stored by buildAnimationArguments. Boolean.parseBoolean gives false for null
   * and for any text other than "true" (case ignored), so maps built by buildButtonArguments yield
   * false. A null map also yields false.
   */
  private LiveData<Boolean> animationData = Transformations.map(argumentsData, arguments -> {
    if (arguments != null) {
      String value = (String) arguments.get("kDialogAnimation");
      return Boolean.valueOf(Boolean.parseBoolean(value));
    }
    return false;
  });

  /**
   * The image id travels as a string. A map without "kDialogImage" throws NullPointerException at
   * requireNonNull, and a non-numeric string throws NumberFormatException. A null map gives 0.
   */
  private LiveData<Integer> imageData = Transformations.map(argumentsData, arguments -> {
    int value = 0;
    if (arguments != null) {
      String image = (String) arguments.get("kDialogImage");
      Objects.requireNonNull(image);
      value = Integer.parseInt(image);
    }
    return value;
  });

  private MediatorLiveData combinedData = new MediatorLiveData();

  public enum ImageDialogOutcome {
    ON_FINISHED, ON_CANCEL
  }

  /**
   * Each source callback pairs its own new value with the other source's current value. Both
   * sources derive from the same arguments, so one setArguments call can emit two pairs, and the
   * first may carry null for the side that has not yet been recomputed. MediatorLiveData forwards
   * source changes only while it has active observers.
   */
  public ImageDialogViewModel() {
    combinedData.addSource(imageData, image -> {
      postImage((Integer) image);
    });

    combinedData.addSource(animationData, enabled -> {
      postAnimation((Boolean) enabled);
    });
  }

  private void postImage(Integer image) {
    combinedData.setValue(new Pair<>(image, animationData.getValue()));
  }

  private void postAnimation(Boolean isAnimationEnabled) {
    combinedData.setValue(new Pair<>(imageData.getValue(), isAnimationEnabled));
  }

  /**
   * Stores every value as a string; for example, image 5 becomes "5", which imageData parses back
   * to 5. No animation key is set, so animationData yields false for this map.
   */
  public static HashMap buildButtonArguments(int image, String title, String text, String button) {
    HashMap arguments = new HashMap();
    arguments.put("kDialogTitle", title);
    arguments.put("kDialogText", text);
    arguments.put("kDialogImage", String.valueOf(image));
    arguments.put("kDialogButton", button);
    return arguments;
  }

  /**
   * Same layout as buildButtonArguments, except that "kDialogAnimation" holds "true" or "false" in
   * place of a button label.
   */
  public static HashMap buildAnimationArguments(int image, String title, String text, boolean animationEnable) {
    HashMap arguments = new HashMap();
    arguments.put("kDialogTitle", title);
    arguments.put("kDialogText", text);
    arguments.put("kDialogImage", String.valueOf(image));
    arguments.put("kDialogAnimation", String.valueOf(animationEnable));
    return arguments;
  }

  public LiveData<String> getText() {
    return textData;
  }

  public LiveData<String> getTitle() {
    return titleData;
  }

  public void sendCancel() {
    resultState.setValue(new UiEvent(ImageDialogOutcome.ON_CANCEL));
  }

  public void sendFinish() {
    resultState.setValue(new UiEvent(ImageDialogOutcome.ON_FINISHED));
  }

  public void setArguments(HashMap arguments) {
    argumentsData.setValue(arguments);
  }

  public LiveData getResult() {
    return resultState;
  }

  public LiveData<String> getButton() {
    return buttonData;
  }

  public LiveData<Pair<Integer, Boolean>> getCombined() {
    return combinedData;
  }
}
