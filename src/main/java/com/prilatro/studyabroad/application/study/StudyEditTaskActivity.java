/*
 * Lets the user add a new study task or edit an existing one, and picks the mode by whether a task
 * id arrives in the intent. onCreate loads the task and its category from the local database,
 * fills the title, due date, step and content views, and wires up the date and step pickers. The
 * confirm menu item copies the form into mTask. It then creates the task, or updates it if any
 * field differs from the mOldTask snapshot. The server call runs through ExecutorsManager, and its
 * outcome comes back to the UI as mHandler messages.
 */
package com.prilatro.studyabroad.application.study;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.common.database.CareerStepDBUtils;
import com.prilatro.studyabroad.common.database.CareerTaskDBUtils;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.CareerStep;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.entity.CareerTaskCat;
import com.prilatro.studyabroad.common.http.request.CareerCreateTaskRequest;
import com.prilatro.studyabroad.common.http.request.CareerUpdateTaskRequest;
import com.prilatro.studyabroad.common.http.response.CareerCreateTaskResponse;
import com.prilatro.studyabroad.common.http.response.CareerUpdateTaskResponse;
import com.prilatro.studyabroad.common.study.StudyCareerManager;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class StudyEditTaskActivity extends ActionBarActivity {
	private static final String LOG_TAG =  StudyEditTaskActivity.class.getSimpleName();
	/**
	 * Key for the category the new task will belong to; read once in onCreate and replaced when
	 * the user picks another step.
	 */
	public static final String INTENT_EXTRA_CAT_ID = "com.prilatro.studyabroad.application.study.StudyStepListActivity.INTENT_EXTRA_CAT_ID";
	/**
	 * Key for the id of the task to edit; when it is absent or empty the screen works in add mode.
	 */
	public static final String INTENT_EXTRA_TASK_ID = "com.prilatro.studyabroad.application.study.StudyStepListActivity.INTENT_EXTRA_TASK_ID";
	
	/**
	 * Request code for the step selection screen, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_STEP_SELECTION = 1;
	
	/**
	 * What codes posted from the worker threads to mHandler; each success code closes the screen,
	 * while each failure code only shows a toast so the user can try again.
	 */
	private static final int HANDLER_MESSAGE_TYPE_CREATE_TASK_SUCCESS = 1;
	private static final int HANDLER_MESSAGE_TYPE_CREATE_TASK_FAILED = 2;
	private static final int HANDLER_MESSAGE_TYPE_UPDATE_TASK_SUCCESS = 3;
	private static final int HANDLER_MESSAGE_TYPE_UPDATE_TASK_FAILED = 4;
	private EditText mTitleEditText;
	private TextView mDuetimeTextView;
	private RelativeLayout mDuetimeLayout;
	private TextView mStepTextView;
	private RelativeLayout mStepLayout;
	private EditText mContentEditText;
	
	/**
	 * mStep is the parent step of mCat and supplies the step label; mTask holds the values being
	 * edited, and mOldTask is a copy taken at load time that isNeedUpdate compares against.
	 */
	private CareerStep mStep;
	private CareerTaskCat mCat;
	private CareerTask mTask;
	private CareerTask mOldTask;
	private String mTaskId;
	private String mCatId;
	private String mUserId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTaskId = getIntent().getStringExtra(INTENT_EXTRA_TASK_ID);
		mCatId = getIntent().getStringExtra(INTENT_EXTRA_CAT_ID);
		// The user id scopes the database reads and server requests below.
		mUserId = LoginApplication.getInstance().getUser().getUserId();
		if(StrUtils.isEmpty(mTaskId)) {
			// 添加任务
			initUpButtonMainTitleActionBar(getString(R.string.activity_study_edit_task_add));
		} else {
			// 编辑任务
			initUpButtonMainTitleActionBar(getString(R.string.activity_study_edit_task_edit));
		}
		// The layout must be set before init looks up its views.
		setContentView(R.layout.activity_study_edit_task);
		init();
	}
	
	private void init() {
		mTitleEditText = (EditText) findViewById(R.id.study_eidt_task_task_title);
		mDuetimeTextView = (TextView) findViewById(R.id.study_eidt_task_duetime);
		mDuetimeLayout = (RelativeLayout) findViewById(R.id.study_eidt_task_duetime_layout);
		mStepTextView = (TextView) findViewById(R.id.study_eidt_task_step);
		mStepLayout = (RelativeLayout) findViewById(R.id.study_eidt_task_step_layout);
		mContentEditText = (EditText) findViewById(R.id.study_eidt_task_content_edit);
		// Data is loaded before refreshView because refreshView reads mTask and mStep; the click
		// listeners are attached last.
		retrieveData();
		refreshView();
		initLayout();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.study_edit_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.study_edit_menu_confirm) {
			updateTask();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void updateTask() {
		// validValue both checks the form and copies it into mTask, so it must run before either
		// request. Add mode marks the new task with status 0. Edit mode skips the server when
		// nothing changed and just closes without setting a result.
		if(validValue()){
			if(StrUtils.isEmpty(mTaskId)){
				mTask.setStatus(0);
				requestCreateTask();
			} else {
				if(isNeedUpdate()){
					requestUpdateTask();
				} else {
					finish();
				}
			}
		}
	}
	
	/**
	 * Returns false and shows a toast when the title is empty or no category is set. Otherwise it
	 * writes title, category and content into mTask, creating it in add mode unless the date
	 * picker already did. The due date is not read here because the date listener stores it on
	 * mTask directly.
	 */
	private boolean validValue() {
		String title = mTitleEditText.getText().toString();
		boolean result = false;
		if(StrUtils.isEmpty(title)){
			showToast(getString(R.string.activity_study_edit_task_input_title_error));
		} else if (StrUtils.isEmpty(mCatId)) {
			showToast(getString(R.string.activity_study_edit_task_input_step_error));
		} else {
			if(mTask == null){
				mTask =new CareerTask();
			}
			mTask.setTitle(title);
			mTask.setCatId(mCatId);
			mTask.setContent(mContentEditText.getText().toString());
			result = true;
		}
		return result;
	}   
	
	/**
	 * True when there is no snapshot or when title, due date, category or content differs. Strings
	 * are compared after StrUtils.notNullString, so null and its replacement count as equal. The
	 * two one-sided null checks catch a date added or cleared. By the time isSameDate runs, both
	 * dates are known to be non-null, and it compares them by calendar day.
	 */
	private boolean isNeedUpdate() {
		return mOldTask == null 
				|| (!StrUtils.notNullString(mTask.getTitle()).equals(StrUtils.notNullString(mOldTask.getTitle())))
				|| (mTask.getDuetime() != null && mOldTask.getDuetime() == null)
				|| (mTask.getDuetime() == null && mOldTask.getDuetime() != null)
				|| (mTask.getDuetime() != null && !mTask.getDuetime().isSameDate(mOldTask.getDuetime()))
				|| (!StrUtils.notNullString(mTask.getCatId()).equals(StrUtils.notNullString(mOldTask.getCatId())))
				|| (!StrUtils.notNullString(mTask.getContent()).equals(StrUtils.notNullString(mOldTask.getContent())))
				;
	}

	private void requestCreateTask() {
		// The progress dialog opened here is dismissed by mHandler on both success and failure.
		showProgessDialog(getString(R.string.activity_study_edit_task_add), getString(R.string.activity_study_edit_task_input_creating_task));
		startCreateTaskRequest();
	}
	
	private void startCreateTaskRequest() {
		CreateStudyTaskThread thread = new CreateStudyTaskThread();
		// The thread object is handed to ExecutorsManager.excute; its result reaches the UI only
		// through mHandler messages.
		ExecutorsManager.getInstance().excute(thread);
	}
	
	private void sendCreateTaskSuccess() {
		// Called from the worker thread; posting a message moves the dialog, toast and finish
		// calls onto the handler's thread.
		mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_CREATE_TASK_SUCCESS));
	}
	
	private void sendCreateTaskFailed() {
		mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_CREATE_TASK_FAILED));
	}
	
	private void requestUpdateTask() {
		showProgessDialog(getString(R.string.activity_study_edit_task_update_title),
				getString(R.string.activity_study_edit_task_input_updating_task));
		startTaskUpdateRequest();
	}

	private void startTaskUpdateRequest() {
		UpdateStudyTaskThread thread = new UpdateStudyTaskThread();
		ExecutorsManager.getInstance().excute(thread);
	}
	
	private void sendUpdateTaskSuccess() {
		mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_UPDATE_TASK_SUCCESS));
	}
	
	private void sendUpdateTaskFailed() {
		mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_UPDATE_TASK_FAILED));
	}
	
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper; every UI reaction to a request outcome happens here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLER_MESSAGE_TYPE_CREATE_TASK_SUCCESS:
				dismissProgessDialog();
				// RESULT_OK tells the calling screen that task data changed.
				setResult(Activity.RESULT_OK);
				showToast(getString(R.string.activity_study_edit_task_input_create_task_success));
				finish();
				break;
			case HANDLER_MESSAGE_TYPE_CREATE_TASK_FAILED:
				dismissProgessDialog();
				showToast(getString(R.string.activity_study_edit_task_input_create_task_failed));
				break;
			case HANDLER_MESSAGE_TYPE_UPDATE_TASK_SUCCESS:
				dismissProgessDialog();
				setResult(Activity.RESULT_OK);
				showToast(getString(R.string.activity_study_edit_task_input_update_task_success));
				finish();
				break;
			case HANDLER_MESSAGE_TYPE_UPDATE_TASK_FAILED:
				dismissProgessDialog();
				showToast(getString(R.string.activity_study_edit_task_input_update_task_failed));
				break;
			}
		}
	};
	
	private class UpdateStudyTaskThread extends Thread {
		@Override
		public void run() {
			Log.v(LOG_TAG, "开始更新任务");
			// Sends the whole mTask, which validValue has already filled from the form.
			CareerUpdateTaskRequest request = new CareerUpdateTaskRequest(mUserId, mTask);
			CareerUpdateTaskResponse response = new CareerUpdateTaskResponse();
			request.doRequest(response);
			if(response.isSuccess()){
				Log.v(LOG_TAG, "更新任务成功: " + response.toString());
				// The local row changes only after the server accepts the update.
				// StudyCareerManager.loadAll is then called before the success message is posted.
				CareerTaskDBUtils.getInstance().update(mUserId, mTask);
				StudyCareerManager.getInstance().loadAll();
				sendUpdateTaskSuccess();
			} else {
				Log.v(LOG_TAG, "更新任务失败: " + response.toString());
				sendUpdateTaskFailed();
			}
		}
	}
	
	private class CreateStudyTaskThread extends Thread {

		@Override
		public void run() {
			Log.v(LOG_TAG, "开始创建任务");
			CareerCreateTaskRequest request = new CareerCreateTaskRequest(mUserId, mCatId, mTask);
			CareerCreateTaskResponse response = new CareerCreateTaskResponse();
			request.doRequest(response);
			if(response.isSuccess()){
				Log.v(LOG_TAG, "创建任务成功: " + response.toString());
				// The server supplies the id and list order; both are set on mTask before the
				// local insert so the stored row carries them.
				String taskId = response.getTaskId();
				mTask.setTaskId(taskId);
				mTask.setListOrder(response.getListOrder());
				CareerTaskDBUtils.getInstance().insert(mUserId, mTask);
				StudyCareerManager.getInstance().loadAll();
				sendCreateTaskSuccess();
			} else {
				Log.v(LOG_TAG, "创建任务失败");
				sendCreateTaskFailed();
			}
		}
	}
	
	/**
	 * Stores the picked day as the due date at midnight. DatePicker months start at 0 and
	 * StudyDateTime months at 1, so picking March gives monthOfYear 2, which is stored as 3. mTask
	 * is created when missing so a date chosen before confirming survives into validValue.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                	if(mTask == null) {
                		mTask = new CareerTask();
                	}
                	StudyDateTime duetime = new StudyDateTime(year, monthOfYear+1, dayOfMonth, 0, 0, 0, false);
                	mTask.setDuetime(duetime);
                	setDueTimeView();
                }
            };
    
	private void initLayout() {
		mDuetimeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				StudyDateTime duetime = null;
				if(mTask != null){
					duetime = mTask.getDuetime();
				}
				// Falls back to today when no due date is set, so the dialog always has a starting
				// date; the month is shifted back by one for the picker.
				if(duetime == null){
					duetime = StudyDateTime.now();
				}
				new DatePickerDialog(StudyEditTaskActivity.this,
                        mDateSetListener,
                        duetime.getLocalYear(), duetime.getLocalMonth()-1, duetime.getLocalDay()).show();
			}
			
		});
		// Opens step selection for a result; the chosen category comes back in onActivityResult.
		mStepLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudyEditTaskActivity.this, StudyStepSelectionListActivity.class);
				startActivityForResult(intent, REQUEST_CODE_STEP_SELECTION);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CODE_STEP_SELECTION:
			switch(resultCode){
			case Activity.RESULT_OK:
				// The key must match the extra name the selection screen puts in its result. An
				// empty id leaves the current category unchanged; a new one reloads mCat and mStep
				// and redraws the step label.
				String catId = data.getStringExtra("com.prilatro.studyabroad.application.study.StudyStepSelectionListActivity.INTENT_RESULT_EXTRA_CAT_ID");
				if(!StrUtils.isEmpty(catId)){
					mCatId = catId;
					retriveStepData();
					setStepView();
				}
				break;
			}
			break;
		}
	}
	
	/**
	 * In edit mode the task comes from the local database and its category becomes mCatId. A copy
	 * goes into mOldTask before any edit, so isNeedUpdate has a baseline. In add mode mCatId stays
	 * as the intent gave it.
	 */
	private void retrieveData() {
		if(!StrUtils.isEmpty(mTaskId)){
			mTask = CareerTaskDBUtils.getInstance().getTask(mUserId, mTaskId);
			mCatId = mTask.getCatId();
			mOldTask = new CareerTask();
			mTask.copyTo(mOldTask);
		}
		retriveStepData();
	}
	
	/**
	 * Loads the category for mCatId. Its parent step is loaded into mStep only when the parent id
	 * is non-empty and CommonUtils.isStep returns false for it.
	 */
	private void retriveStepData() {
		if(!StrUtils.isEmpty(mCatId)){
			mCat = (CareerTaskCat) CareerStepDBUtils.getInstance().getStep(mUserId, mCatId);
			if(mCat != null && !StrUtils.isEmpty(mCat.getParentStepId()) && !CommonUtils.isStep(mCat.getParentStepId())){
				mStep = (CareerStep) CareerStepDBUtils.getInstance().getStep(mUserId, mCat.getParentStepId());
			}
		}
	}
	
	/**
	 * In add mode mTask is null and the fields stay blank; setStepView runs either way so the step
	 * row is filled or hidden.
	 */
	private void refreshView() {
		if(mTask != null){
			mTitleEditText.setText(mTask.getTitle());
			setDueTimeView();
			mContentEditText.setText(mTask.getContent());
		}
		setStepView();
	}
	
	/**
	 * Requires a non-null mTask; refreshView checks first and the date listener creates it when
	 * missing.
	 */
	private void setDueTimeView() {
		mDuetimeTextView.setText(toDuetime(mTask.getDuetime()));
	}
	
	/**
	 * The step row is hidden in edit mode, so a task's category can be chosen only when adding.
	 */
	private void setStepView(){
		if(mStep != null){
			mStepTextView.setText(mStep.getTitle());
		}
		if(!StrUtils.isEmpty(mTaskId)){
			mStepLayout.setVisibility(View.GONE);
		}
	}
	
	private String toDuetime(StudyDateTime duetime) {
		// A null due date yields an empty string, which clears the label.
		return duetime == null ? "" : duetime.toLocalString("yyyy年MM月dd日 E");
	}
}
