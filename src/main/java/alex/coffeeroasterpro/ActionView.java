/*
 * Edit screen for a single roasting action stored in the ActionTable table. BaseRecordActivity
 * hooks drive it: findButtons binds the widgets, loadRecord fetches the row for recordId and
 * populateFields shows it, getCurrentId reads the widgets back into action and writes it, and
 * onSave runs the delete statement. The action field is shared by these steps and is carried
 * across activity recreation through the instance state bundle. Writing a record also shifts the
 * positions of the other actions so the edited one can take the slot entered for it.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Action;
import alex.coffeeroasterpro.database.ActionTable;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

public class ActionView extends BaseRecordActivity {

  // Controls
  private EditText nameEdit;
  private EditText orderEdit;
  private EditText alarmEdit;
  private EditText tempOverEdit;
  private EditText tempUnderEdit;
  private CheckBox mandatoryBox;

  /**
   * Record being edited; null until loadRecord finds a row or readFieldsIntoAction creates one for
   * a new record.
   */
  private Action action;
  private Cursor cursor;

  // Methods
  private void saveAction(Action item, long currentId)
  {
    // A negative id means the row does not exist yet, so it is inserted; otherwise the same
    // values, with the id appended as the final argument, update it. The argument order must match
    // the placeholders in ActionTable's SQL.
    if (currentId < 0) {
      dbHelper.getWritableDatabase().execSQL(ActionTable.INSERT_SQL,
              new Object[]{
                      item.toStorageString(),
                      item.getPosition(),
                      item.getMandatory(),
                      item.getAlarmSeconds()
              });
    } else {
      dbHelper.getWritableDatabase().execSQL(ActionTable.UPDATE_SQL,
              new Object[]{
                      item.toStorageString(),
                      item.getPosition(),
                      item.getMandatory(),
                      item.getAlarmSeconds(),
                      currentId
              });
    }
  }

  @Override
  protected void onSave()
  {
    boolean success = true;
    // Executes ActionTable.DELETE_SQL bound to recordId inside a transaction; an SQLException
    // leaves it unmarked, so endTransaction rolls it back, and the outcome is passed to
    // navigateHome.
    try {
      dbHelper.getWritableDatabase().beginTransaction();
      dbHelper.getWritableDatabase().execSQL(ActionTable.DELETE_SQL, new Object[]{recordId});
      dbHelper.getWritableDatabase().setTransactionSuccessful();
    } catch (SQLException sqle) {
      success = false;
    } finally {
      dbHelper.getWritableDatabase().endTransaction();
    }
    navigateHome(success);
  }

  @Override
  protected void loadRecord()
  {
    // A negative recordId marks a new record, so there is nothing to load.
    if (recordId >= 0) {
      // Get the action
      cursor = dbHelper.getReadableDatabase().query(ActionTable.TABLE_NAME,
              ActionTable.COLUMNS,
              ActionTable.ID + " = ?",
              new String[] {String.valueOf(recordId)},
              null,
              null,
              null);
      startManagingCursor(cursor);
      cursor.moveToFirst();
      // Only a returned row builds action and fills the widgets; no match leaves both unchanged.
      if (cursor != null && cursor.isFirst()) {
        action = new Action(cursor);
        populateFields();
      }
    }
  }

  @Override
  protected void findButtons() {
    super.findButtons();

    // Controls
    nameEdit = (EditText) findViewById(R.id.etActionName);
    orderEdit = (EditText) findViewById(R.id.etActionOrder);
    alarmEdit = (EditText) findViewById(R.id.etActionAlarm);
    tempOverEdit = (EditText) findViewById(R.id.etActionTempOver);
    tempUnderEdit = (EditText) findViewById(R.id.etActionTempUnder);
    mandatoryBox = (CheckBox) findViewById(R.id.cbxActionMendatory);
  }

  @Override
  protected long getCurrentId()
  {
    // Saves the on-screen action and returns its row id in one transaction; an exception skips
    // setTransactionSuccessful, so endTransaction rolls back the shifted positions and the save,
    // and the exception propagates.
    long result = 0;
    try {
      dbHelper.getWritableDatabase().beginTransaction();
      readFieldsIntoAction();
      // For a new record positionChanged starts true and currentPosition stays at
      // Integer.MAX_VALUE, so every action at or after the chosen position moves up one, e.g.
      // inserting at 3 turns 3,4,5 into 4,5,6.
      int currentPosition = Integer.MAX_VALUE;
      boolean positionChanged = recordId < 0;
      Cursor c = dbHelper.getReadableDatabase().query(ActionTable.TABLE_NAME,
              ActionTable.COLUMNS,
              null,
              null,
              null,
              null,
              null);
      startManagingCursor(c);
      c.moveToFirst();
      if (c != null) {
        // For an existing record, find its stored row and, if the entered position differs,
        // remember the old one.
        if (c.isFirst() && recordId >= 0) {
          while (!c.isAfterLast()) {
            Action item = new Action(c);
            if (recordId == item.getActionId() &&
                    item.getPosition() != action.getPosition()) {
              positionChanged = true;
              currentPosition = item.getPosition();
            }
            c.moveToNext();
          }
        }
        // Shift the other actions to make room for the new position
        if (positionChanged) {
          c.moveToFirst();
          if (c.isFirst()) {
            // Moving earlier, e.g. from 5 to 2: items at 2,3,4 become 3,4,5; the strict bound
            // skips the edited row, which is rewritten afterwards.
            if (currentPosition > action.getPosition()) {
              while (!c.isAfterLast()) {
                Action item = new Action(c);
                if (item.getPosition() >= action.getPosition() &&
                        item.getPosition() < currentPosition) {
                  item.setPosition(item.getPosition() + 1);
                  saveAction(item, item.getActionId());
                }
                c.moveToNext();
              }
            } else {
              // Moving later, e.g. from 2 to 5: items at 3,4,5 become 2,3,4, freeing slot 5.
              while (!c.isAfterLast()) {
                Action item = new Action(c);
                if (item.getPosition() <= action.getPosition() &&
                        item.getPosition() > currentPosition) {
                  item.setPosition(item.getPosition() - 1);
                  saveAction(item, item.getActionId());
                }
                c.moveToNext();
              }
            }
          }
        }
      }
      saveAction(action, recordId);
      if (recordId < 0) {
        // Reads the id SQLite assigned to that insert; storing it in recordId makes later saves of
        // this screen updates.
        Cursor idCursor = dbHelper.getReadableDatabase().rawQuery("SELECT last_insert_rowid()", null);
        startManagingCursor(idCursor);
        idCursor.moveToFirst();
        recordId = idCursor.getLong(0);
      }
      result = recordId;
      dbHelper.getWritableDatabase().setTransactionSuccessful();
    } finally {
      dbHelper.getWritableDatabase().endTransaction();
    }
    return result;
  }

  @Override
  protected void bindViews() {
    // Gathers the six input widgets into the inherited controls list; if findButtons has not run
    // yet, nulls are added.
    controls = new ArrayList<>();
    controls.add(nameEdit);
    controls.add(orderEdit);
    controls.add(alarmEdit);
    controls.add(tempOverEdit);
    controls.add(tempUnderEdit);
    controls.add(mandatoryBox);
  }

  @Override
  protected void setupLayout() {
    setContentView(R.layout.actionview);
  }

  // Support
  protected void populateFields()
  {
    // Does nothing until an action exists; numbers become text by string concatenation.
    if (action != null) {
      nameEdit.setText(action.getName());
      orderEdit.setText("" + action.getPosition());
      alarmEdit.setText("" + action.getAlarmSeconds());
      // The mandatory flag is stored as 1 or 0.
      mandatoryBox.setChecked(action.getMandatory() == 1);
      tempOverEdit.setText("" + action.getOverTemperature());
      tempUnderEdit.setText("" + action.getUnderTemperature());
    }
  }

  protected void readFieldsIntoAction()
  {
    // A new record has no action yet, so one is created here.
    if (action == null) {
      action = new Action();
    }
    action.setName(nameEdit.getText().toString());
    // Empty fields become 0, e.g. a blank order field stores position 0; non-numeric text makes
    // Integer.parseInt throw NumberFormatException.
    action.setPosition(orderEdit.getText().toString().length() > 0 ? Integer.parseInt(orderEdit.getText().toString()) : 0);
    action.setAlarmSeconds(alarmEdit.getText().toString().length() > 0 ? Integer.parseInt(alarmEdit.getText().toString()) : 0);
    action.setMandatory(mandatoryBox.isChecked() ? 1 : 0);
    action.setOverTemperature(tempOverEdit.getText().toString().length() > 0 ? Integer.parseInt(tempOverEdit.getText().toString()) : 0);
    action.setUnderTemperature(tempUnderEdit.getText().toString().length() > 0 ? Integer.parseInt(tempUnderEdit.getText().toString()) : 0);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // Restores the keys written by onSaveInstanceState, then refreshes the widgets and their edit
    // state to match.
    action = savedInstanceState.getParcelable("action");
    editMode = savedInstanceState.getInt("editmode");

    populateFields();
    updateEditState();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);
    // Widget contents are copied into action first so unsaved edits survive recreation.
    readFieldsIntoAction();
    savedInstanceState.putParcelable("action", action);
    savedInstanceState.putInt("editmode", editMode);
  }
}
