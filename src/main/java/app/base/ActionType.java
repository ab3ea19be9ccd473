/*
 * Constants classifying an action: a task, condition variants, or unknown.
 */
package app.base;

public enum ActionType {
   UNKNOWN,
   TASK,
   CONDITION,
   ELSE_CONDITION,
   END_CONDITION
}
