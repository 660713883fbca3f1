/*
 * Binds each sub-item of an analysis table to a row of spinners, text fields, a date field and
 * upload controls, writing every edit straight back into the matching ChildListBean so the shared
 * AnalyzeTableLocalData follows what is on screen. Binding first attaches listeners, then fills
 * the widgets from the bean, and finally applies the rule that the last deadline option disables
 * the date. Row dialogs cover date picking, a multi-select list of preset current-state phrases
 * through the inner XianZhuangAdapter, and a preview of uploaded files whose removals refresh the
 * row. Upload clicks go to an optional listener with the row's position.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilor.eli.R;
import com.evvilor.eli.adapter.holder.ItemAnalyzeRowHolder;
import com.evvilor.eli.javabean.AnalyzeTableLocalData;
import com.evvilor.eli.javabean.UploadFileInfo;
import com.evvilor.eli.listener.OnUploadButtonClickListener;
import com.evvilor.eli.util.EditTextHelper;
import com.evvilor.eli.util.ResArrUtils;
import com.devin.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 类的用途：分析表Rv的adapter
 */
public class AnalyzeRowAdapter extends RecyclerView.Adapter<ItemAnalyzeRowHolder> {

    /**
     * Held by reference as passed in, so edits written into its beans are visible to the caller
     * that owns it.
     */
    private AnalyzeTableLocalData data;//数据源
    private Activity activity;
    /**
     * Optional; while unset the upload-file button does nothing.
     */
    private OnUploadButtonClickListener onUploadButtonClickListener;

    public void setOnUploadButtonClickListener(OnUploadButtonClickListener onUploadButtonClickListener) {
        this.onUploadButtonClickListener = onUploadButtonClickListener;
    }

    public AnalyzeRowAdapter(AnalyzeTableLocalData data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ItemAnalyzeRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemAnalyzeRowHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemAnalyzeRowHolder holder, final int position) {
        // position only picks the bean here; listeners that run later use the captured bean or the
        // holder's current adapter position instead.
        final AnalyzeTableLocalData.ChildListBean childListBean = data.childList.get(position);

        // The three text fields carry the bean as a tag so their watchers can find the bean of the
        // row the holder is currently showing.
        holder.getEtXianzhuang().setTag(childListBean);
        holder.getEtWeihai().setTag(childListBean);
        holder.getEtChaju().setTag(childListBean);

        //监听中即时写回数据
        holder.getSpinnerPanduan().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSpinnerTextSize(view);
                // Spinner indexes are stored directly, so panDuan, yinHuan and qiXian hold option
                // positions, not labels.
                childListBean.panDuan = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.getEtXianzhuang().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                AnalyzeTableLocalData.ChildListBean bean = (AnalyzeTableLocalData.ChildListBean) holder.getEtXianzhuang().getTag();
                bean.xianZhuang = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.getIvXianzhuang().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showXianZhuangDialog(holder.getEtXianzhuang(), childListBean);
            }
        });

        holder.getEtWeihai().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                AnalyzeTableLocalData.ChildListBean bean = (AnalyzeTableLocalData.ChildListBean) holder.getEtWeihai().getTag();
                bean.weiHai = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.getSpinnerYinhuan().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSpinnerTextSize(view);
                childListBean.yinHuan = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.getSpinnerQixian().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSpinnerTextSize(view);
                childListBean.qiXian = position;

                // The last deadline option means no date: the date view is disabled, greyed and
                // cleared and the bean's date set to null; any other option re-enables it but does
                // not bring back a date cleared earlier.
                if (position == holder.getSpinnerQixian().getAdapter().getCount() - 1) {
                    //最后一项不需要日期
                    holder.getTvDate().setEnabled(false);
                    holder.getTvDate().setText(null);
                    holder.getTvDate().setBackgroundColor(Color.parseColor("#bbbbbb"));
                    childListBean.date = null;
                } else {
                    holder.getTvDate().setEnabled(true);
                    holder.getTvDate().setBackgroundColor(Color.parseColor("#f5f5f5"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.getTvDate().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog(activity, holder.getTvDate(), childListBean);
            }
        });

        holder.getEtChaju().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                AnalyzeTableLocalData.ChildListBean bean = (AnalyzeTableLocalData.ChildListBean) holder.getEtChaju().getTag();
                bean.fenXi = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //当上传状态点击时
        holder.getTvUploadStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position is passed so the row can be rebound after files are
                // removed in the dialog.
                showUploadListDialog(activity, childListBean.uploadFileInfoList, holder.getAdapterPosition());
            }
        });

        //当上传文件点击时
        holder.getTvUploadFile().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUploadButtonClickListener != null) {
                    // The listener receives this adapter and the row position so it can act on
                    // that row's bean and refresh it.
                    onUploadButtonClickListener.uploadButtonClickListener(AnalyzeRowAdapter.this, holder.getAdapterPosition());
                }
            }
        });

        //================================数据填充=================================
        holder.getTvSubName().setText(childListBean.itemContent);
        // Filling runs after the listeners are attached, so the setText calls below also fire the
        // watchers, which write the same text back into the bean.
        holder.getSpinnerPanduan().setSelection(childListBean.panDuan);
        holder.getEtXianzhuang().setText(childListBean.xianZhuang);
        holder.getEtWeihai().setText(childListBean.weiHai);
        holder.getSpinnerYinhuan().setSelection(childListBean.yinHuan);
        holder.getSpinnerQixian().setSelection(childListBean.qiXian);
        holder.getTvDate().setText(childListBean.date);
        holder.getEtChaju().setText(childListBean.fenXi);
        // Underlines the preview label so it reads as a link.
        holder.getTvUploadStatus().getPaint().setFlags(holder.getTvUploadStatus().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // A null list is replaced with an empty one here so the size check below and the preview
        // dialog never meet null.
        if (childListBean.uploadFileInfoList == null) {//如果此处一开始没进行初始化，list就是null，为了避免后续的空指针
            childListBean.uploadFileInfoList = new ArrayList<>();
        }

        // The preview label shows the file count, e.g. three files give 预览(3), and is hidden when
        // there are none.
        if (childListBean.uploadFileInfoList.isEmpty()) {
            holder.getTvUploadStatus().setVisibility(View.GONE);
        } else {
            holder.getTvUploadStatus().setVisibility(View.VISIBLE);
            holder.getTvUploadStatus().setText("预览(" + childListBean.uploadFileInfoList.size() + ")");
        }

        EditTextHelper.setEditTextScroll(holder.getEtXianzhuang());
        EditTextHelper.setEditTextScroll(holder.getEtWeihai());
        EditTextHelper.setEditTextScroll(holder.getEtChaju());


        //=================基本设定=====================
        if (childListBean.qiXian == holder.getSpinnerQixian().getAdapter().getCount() - 1) {
            //最后一项不需要日期
            holder.getTvDate().setEnabled(false);
            // Same rule as the deadline listener, applied at bind time so the row shows the right
            // date state at once; on the last option both the view and the bean's date are
            // cleared.
            holder.getTvDate().setText(null);
            holder.getTvDate().setBackgroundColor(Color.parseColor("#bbbbbb"));
            childListBean.date = null;
        } else {
            holder.getTvDate().setEnabled(true);
            holder.getTvDate().setBackgroundColor(Color.parseColor("#f5f5f5"));
        }

    }

    @Override
    public int getItemCount() {
        // One row per child bean.
        return data.childList.size();
    }

    /**
     * 显示日期选择对话框
     */
    private void showDatePickDialog(Context context, final TextView textView, final AnalyzeTableLocalData.ChildListBean childListBean) {

        // One calendar serves as the initial selection, the minimum date and the holder for the
        // picked date.
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day are replaced, keeping the time of day from when the
                // dialog opened; the result is formatted as zero-padded year-month-day, then shown
                // and stored in the bean.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String formatDate = DateUtils.getFormatDate("yyyy-MM-dd", calendar.getTimeInMillis());
                textView.setText(formatDate);
                childListBean.date = formatDate;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The minimum is the current moment, so today can be picked but no earlier day.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());//只能选今天及之后的日期
        datePickerDialog.show();
    }

    /**
     * 修改Spinner中的textViewSize
     */
    private void setSpinnerTextSize(View v) {
        // Depends on the spinner's item view being a TextView; the text is restyled and allowed to
        // wrap over several lines.
        TextView tv = (TextView) v;
        tv.setTextAppearance(activity, R.style.tv_table_content);
        tv.setSingleLine(false);
    }

    /**
     * 显示上传文件列表
     */
    private void showUploadListDialog(Activity activity, final List<UploadFileInfo> data, final int adapterPosition) {
        // Builds a dialog listing the row's files through UploadFileAdapter, which is handed the
        // bean's own list.
        View view = View.inflate(activity, R.layout.dialog_upload_list, null);
        RecyclerView rv = view.findViewById(R.id.rv_upload_list);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.shape_tab_divider));
        rv.addItemDecoration(dividerItemDecoration);

        final UploadFileAdapter uploadFileAdapter = new UploadFileAdapter(activity, data);
        rv.setAdapter(uploadFileAdapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(view)
                .setNegativeButton("关闭", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The adapter's listener is released however the dialog goes away, by the
                        // close button or otherwise.
                        uploadFileAdapter.unRegisterListener();
                    }
                })
                .show();

        uploadFileAdapter.setUploadRemoveListener(new UploadFileAdapter.OnUploadRemoveListener() {
            @Override
            public void uploadRemoveListener() {
                // After each removal the dialog closes once the list is empty, and the owning row
                // is rebound so its preview count updates.
                if (data.isEmpty()) {
                    alertDialog.dismiss();
                }
                notifyItemChanged(adapterPosition);
            }
        });
    }

    /**
     * 显示选择现状的对话框
     */
    private void showXianZhuangDialog(final EditText etXianzhuang,final AnalyzeTableLocalData.ChildListBean childListBean) {

        // Shows the preset phrases as checkboxes; confirming replaces the field and bean text with
        // the checked phrases, while closing leaves the old text untouched.
        final String[] xianZhuangArr = ResArrUtils.getXianZhuangArr(activity);
        ListView listView = new ListView(activity);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView.setDividerHeight(1);
        final XianZhuangAdapter xianZhuangAdapter = new XianZhuangAdapter(xianZhuangArr);
        listView.setAdapter(xianZhuangAdapter);

        new AlertDialog.Builder(activity)
                .setView(listView)
                .setNegativeButton("关闭", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder sb = new StringBuilder();
                        Set<Integer> checkedPosition = xianZhuangAdapter.getCheckedPosition();
                        // Each checked phrase is followed by a full-width comma, e.g. checks at 0
                        // and 2 build phrase0，phrase2， before the last character is cut.
                        for (Integer integer : checkedPosition) {
                            sb.append(xianZhuangArr[integer]).append("，");
                        }
                        String s = sb.toString();
                        // Only a non-empty result has its trailing comma removed; with nothing
                        // checked both the field and the bean become an empty string.
                        if (!TextUtils.isEmpty(s)) {
                            s = s.substring(0, s.length() - 1);
                        }

                        childListBean.xianZhuang = s;
                        etXianzhuang.setText(s);
                    }
                })
                .show();
    }

    /**
     * Tracks checked rows in a set and each row's enabled state in a map; every change redraws the
     * list so the mutual-exclusion rules take effect.
     */
    class XianZhuangAdapter extends BaseAdapter {
        private String[] data;
        private Set<Integer> checkedPosition = new HashSet<>();
        /**
         * Every index starts enabled; only entries 0 to 3 are ever changed afterwards.
         */
        private HashMap<Integer, Boolean> map = new HashMap<>();

        public XianZhuangAdapter(String[] data) {
            this.data = data;

            for (int i = 0; i < data.length; i++) {
                map.put(i, true);
            }
        }

        public Set<Integer> getCheckedPosition() {
            return checkedPosition;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new CheckBox is made on every call and convertView is ignored, so no listener from
            // an earlier view is carried onto a reused one.
            CheckBox checkBox = new CheckBox(parent.getContext());
            checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox.setText(data[position]);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        checkedPosition.add(position);
                    } else {
                        // position is boxed to Integer here, so Set.remove removes the value
                        // rather than treating it as an index.
                        checkedPosition.remove(position);
                    }

                    //0和1互斥，2和3互斥
                    if (position == 0) {
                        // Checking one of a pair disables its partner and unchecking re-enables
                        // it; e.g. checking 0 sets entry 1 to false, so row 1 is drawn disabled.
                        // Rows above 3 change nothing.
                        map.put(1, !isChecked);
                    } else if (position == 1) {
                        map.put(0, !isChecked);
                    } else if (position == 2) {
                        map.put(3, !isChecked);
                    } else if (position == 3) {
                        map.put(2, !isChecked);
                    }
                    notifyDataSetChanged();
                }
            });

            // The map holds an entry for every index from the constructor, so this unboxing never
            // meets null.
            checkBox.setEnabled(map.get(position));

            // Checked state comes from the set, so the redraws after notifyDataSetChanged keep
            // earlier choices.
            checkBox.setChecked(checkedPosition.contains(position));
            return checkBox;
        }
    }
}
