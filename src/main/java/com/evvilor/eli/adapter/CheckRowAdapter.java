/*
 * Binds the rows of one check table into a RecyclerView, choosing a read-only layout or an
 * editable layout for each row from its isFill flag. Editable rows write user input straight back
 * into their CheckTableLocalData.ChildListBean: the judgment spinner goes into panDuan, the period
 * spinner into qiXian, the explain box into explain and the date dialog into date. Choosing the
 * last period entry disables and clears the deadline field. Upload clicks are forwarded to the
 * registered OnUploadButtonClickListener. The preview link opens a dialog of the row's uploaded
 * files, and removing files there refreshes the row through notifyItemChanged.
 */
package com.evvilor.eli.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evvilor.eli.R;
import com.evvilor.eli.adapter.holder.ItemCheckRowHolderIsFill;
import com.evvilor.eli.adapter.holder.ItemCheckRowHolderNoFill;
import com.evvilor.eli.javabean.CheckTableLocalData;
import com.evvilor.eli.javabean.UploadFileInfo;
import com.evvilor.eli.listener.OnUploadButtonClickListener;
import com.evvilor.eli.util.EditTextHelper;
import com.evvilor.eli.util.ResArrUtils;
import com.devin.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals serve as RecyclerView view types: NoFill is 0 and IsFill is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_NoFill,
        ITEM_TYPE_IsFill
    }

    private Activity activity;
    private CheckTableLocalData data;
    private OnUploadButtonClickListener onUploadButtonClickListener;

    public void setOnUploadButtonClickListener(OnUploadButtonClickListener onUploadButtonClickListener) {
        this.onUploadButtonClickListener = onUploadButtonClickListener;
    }

    public CheckRowAdapter(CheckTableLocalData data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the NoFill ordinal gets the editable holder.
        return viewType == ITEM_TYPE.ITEM_TYPE_NoFill.ordinal() ? new ItemCheckRowHolderNoFill(LayoutInflater.from(parent.getContext()), parent) : new ItemCheckRowHolderIsFill(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Any nonzero isFill maps to the editable layout, but onBindViewHolder only binds values 0
        // and 1.
        return data.childList.get(position).isFill == 0 ? ITEM_TYPE.ITEM_TYPE_NoFill.ordinal() : ITEM_TYPE.ITEM_TYPE_IsFill.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final CheckTableLocalData.ChildListBean childListBean = data.childList.get(position);

        // Read-only rows show just their content. Their bean is then overwritten on every bind
        // with fixed explain, judgment, date and period values and a new empty upload list, so
        // anything stored there before is replaced.
        if (childListBean.isFill == 0) {//if the itemRow need not fill something
            ItemCheckRowHolderNoFill holder = (ItemCheckRowHolderNoFill) viewHolder;
            holder.getCheckContent().setText(childListBean.itemContent);


            childListBean.explain = "Explain";
            childListBean.panDuan = 1;
            childListBean.date = "2018-8-6";
            childListBean.qiXian = 1;
            childListBean.uploadFileInfoList = new ArrayList<>();


        } else if (childListBean.isFill == 1) {//if the itemRow need fill something
            final ItemCheckRowHolderIsFill holder = (ItemCheckRowHolderIsFill) viewHolder;
            holder.getCheckContent().setText(childListBean.itemContent);
            // Listeners are attached before the adapters and selections are set, so the initial
            // selection made below also runs through them and writes panDuan back.
            holder.getSpinnerPanduan().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    childListBean.panDuan = position;
                    setSpinnerTextSize(view);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Storing the bean as a tag lets the text watcher write to whichever bean is bound to
            // this holder now, rather than the one captured when the watcher was made.
            holder.getEtExplain().setTag(childListBean);//为EditText设置tag 为不同的对象就可以取值了
            holder.getSpinnerPeriod().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//根据选择期限的spinner的值，设置同一行的日期选择框的状态
                    childListBean.qiXian = position;//数据记录，选择的期限

                    // Example: with a period array of four entries, position 3 disables the
                    // deadline box, greys it and sets date to null; positions 0 to 2 re-enable it.
                    if (position == holder.getSpinnerPeriod().getAdapter().getCount() - 1) {//若选择的是最后一项，则设置日期选择框不可用。
                        holder.getEtDeadline().setEnabled(false);
                        holder.getEtDeadline().setText(null);
                        holder.getEtDeadline().setBackgroundColor(Color.parseColor("#bbbbbb"));
                        childListBean.date = null;
                    } else {//若不是则设置可用
                        holder.getEtDeadline().setEnabled(true);
                        holder.getEtDeadline().setBackgroundColor(Color.parseColor("#f5f5f5"));
                    }

                    setSpinnerTextSize(view);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            holder.getEtExplain().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires for every edit, including the setText call further down, and replaces
                    // explain with the whole current text each time.
                    CheckTableLocalData.ChildListBean bean = (CheckTableLocalData.ChildListBean) holder.getEtExplain().getTag(); //Tag标记ChildListBean
                    bean.explain = s.toString();  //每次其中部分字符发生变化，则变化后的字符串会被替换bean中间变量记录的字符串
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            //开始设置适配器
            ArrayAdapter<String> arrayAdapterPanDuan = getSpannerPanDuanAdapter();
            ArrayAdapter<String> arrayAdapterPeriod = getSpannerPeriodAdapter();
            // Spinner positions index straight into these string arrays, so panDuan and qiXian are
            // array indices.
            arrayAdapterPanDuan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            arrayAdapterPeriod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.getSpinnerPanduan().setAdapter(arrayAdapterPanDuan);
            holder.getSpinnerPeriod().setAdapter(arrayAdapterPeriod);
            // Restoring the saved indices here triggers the selection listeners above, which also
            // reapply the deadline state for the period.
            holder.getSpinnerPanduan().setSelection(childListBean.panDuan);
            holder.getSpinnerPeriod().setSelection(childListBean.qiXian);

            // The watcher is already attached, so this assignment writes the same value back into
            // the bean.
            holder.getEtExplain().setText(childListBean.explain);
            EditTextHelper.setEditTextScroll(holder.getEtExplain());//设置其中文字较多时内部可滑动

            //点击日期框，弹出选择日期的Dialog
            holder.getEtDeadline().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date picked in the dialog goes both into this field and into the bean.
                    showDatePickDialog(activity, holder.getEtDeadline(), childListBean);
                }
            });
            holder.getEtDeadline().setText(childListBean.date);


            //点击预览，弹出已上传文件的列表对话框
            holder.getTvUploadStatus().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after rows have
                    // moved.
                    showUploadListDialog(activity, childListBean.uploadFileInfoList, holder.getAdapterPosition());
                }
            });
            holder.getTvUploadFile().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, the upload button does nothing; the receiver
                    // gets this adapter so it can refresh the row itself.
                    if (onUploadButtonClickListener != null) {
                        onUploadButtonClickListener.uploadButtonClickListener(CheckRowAdapter.this, holder.getAdapterPosition());
                    }
                }
            });

            // ORs in the underline flag so the flags already on the paint are kept.
            holder.getTvUploadStatus().getPaint().setFlags(holder.getTvUploadStatus().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//设置下划线

            // A null list is replaced with an empty one, so the size check below and the preview
            // dialog never see null.
            if (childListBean.uploadFileInfoList == null) {
                childListBean.uploadFileInfoList = new ArrayList<>();
            }
            if (childListBean.uploadFileInfoList.isEmpty()) {
                holder.getTvUploadStatus().setVisibility(View.GONE);
            } else {
                holder.getTvUploadStatus().setVisibility(View.VISIBLE);
                // Example: two uploaded files give the label "预览(2)"; an empty list hides the
                // label entirely.
                holder.getTvUploadStatus().setText("预览(" + childListBean.uploadFileInfoList.size() + ")");
            }


            // Repeats the listener's last-entry rule at bind time, so a recycled holder takes on
            // the correct deadline state even before the spinner reports a selection.
            if (childListBean.qiXian == holder.getSpinnerPeriod().getAdapter().getCount() - 1) {//若选择的是最后一项，则设置日期选择框不可用。
                holder.getEtDeadline().setEnabled(false);
                holder.getEtDeadline().setText(null);
                holder.getEtDeadline().setBackgroundColor(Color.parseColor("#bbbbbb"));
                childListBean.date = null;
            } else {//若不是则设置可用
                holder.getEtDeadline().setEnabled(true);
                holder.getEtDeadline().setBackgroundColor(Color.parseColor("#f5f5f5"));
            }
        }
    }


    @NonNull
    private ArrayAdapter<String> getSpannerPanDuanAdapter() {
        // The judgment choices come from ResArrUtils and are shown with the myspanner row layout.
        String[] panduan = ResArrUtils.getCheckPanDuanArr(activity);
        return new ArrayAdapter<>(activity, R.layout.myspanner, panduan);
    }

    @NonNull
    private ArrayAdapter<String> getSpannerPeriodAdapter() {
        // The period choices; their last entry is the one that turns off the deadline date.
        String[] qixian = ResArrUtils.getQiXianArr(activity);
        return new ArrayAdapter<>(activity, R.layout.myspanner, qixian);
    }


    /**
     * 设置 检查项内容的字体样式
     *
     * @param view 检查项的View
     */
    private void setSpinnerTextSize(View view) {//需在Spinner的itemSelectionListener中设置这个的调用
        // The view passed here is the spinner's selected item view, assumed to be a TextView. It
        // gets the table content style and may wrap onto several lines.
        TextView textView = (TextView) view;
        textView.setTextAppearance(activity, R.style.tv_table_content);
        textView.setSingleLine(false);
    }


    @Override
    public int getItemCount() {
        return data.childList.size();
    }


    /**
     * 显示DatePickDialog
     *
     * @param context  上下文
     * @param textView 日期展示的TextView
     * @param bean     当前的Bean
     */
    private void showDatePickDialog(Context context, TextView textView, final CheckTableLocalData.ChildListBean bean) {//从当前日起可选
        // Starts at the current time; the same instance is reused inside the callback to build the
        // chosen date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based, like Calendar.MONTH, so the value is set
                // without any offset.
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String formatDate = DateUtils.getFormatDate("yyyy-MM-dd", calendar.getTimeInMillis());
                textView.setText(formatDate);
                bean.date = formatDate;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is the current moment, so only today and later days can be picked.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());//日期选择框的可选日期，只能为当前日期之后
        datePickerDialog.show();
    }


    /**
     * 显示上传文件的列表Dialog
     *
     * @param activity        当前的Activity
     * @param infoList        需要展示的数据
     * @param adapterPosition 当前Item的位置
     */
    private void showUploadListDialog(Activity activity, List<UploadFileInfo> infoList, final int adapterPosition) {
        // Builds a list dialog over the row's own upload list, so removals made in the dialog
        // change the bean directly.
        View view = View.inflate(activity, R.layout.dialog_upload_list, null);
        final RecyclerView recyclerView = view.findViewById(R.id.rv_upload_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(activity.getResources().getDrawable(R.drawable.shape_tab_divider));
        recyclerView.addItemDecoration(divider);
        final UploadFileAdapter uploadFileAdapter = new UploadFileAdapter(activity, infoList);
        recyclerView.setAdapter(uploadFileAdapter);
        // On every dismissal, whether by the close button, by an empty list or otherwise, the
        // adapter's listener is unregistered.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(view).setNegativeButton("关闭", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                uploadFileAdapter.unRegisterListener();
            }
        }).show();
        uploadFileAdapter.setUploadRemoveListener(new UploadFileAdapter.OnUploadRemoveListener() {
            @Override
            public void uploadRemoveListener() {
                // When the last file is removed the dialog closes. In every case the row is
                // redrawn, which updates or hides its preview count; the position used is the one
                // captured when the dialog opened.
                if (infoList.isEmpty()) {
                    alertDialog.dismiss();
                }
                //刷新本条数据的上传展示控件
                notifyItemChanged(adapterPosition);//本Item
            }
        });
    }

}
