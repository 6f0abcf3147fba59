/*
 * Lets the user build a school timetable and submit it to a server. The grade and term pickers
 * write their choice into text fields, and each cell of a seven-by-seven grid of TextViews gets a
 * subject abbreviation from a picker whose list depends on the grade text at that moment. Picking
 * one of the last three grades shows the sixth and seventh slot of every group, and any other
 * grade hides them. The title-bar add button checks the fields, turns the grid into one string of
 * full subject names joined by '@' and '#', and posts it as JSON. onSucceed reads the reply and
 * finishes with result code 1001 when its code is 0.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加课表
 */
public class UserTimetableAddActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    /**
     * Title bar views. The right-hand one is a TextView that acts as the add button and gets the
     * submit listener at the end of initView.
     */
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;

    private int type = 0;
    /**
     * These fields hold the chosen grade and term only as their displayed text. The handlers
     * recover the numbers by looking that text up in the local lists built in initView.
     */
    private TextView dtv_study, dtv_term;//年级，学期
    /**
     * Grade number as a 1-based index into the grade list. It starts at 1, every cell click
     * recomputes it from dtv_study's text, and it becomes 0 when that text matches no grade.
     */
    private int study = 1;//年级
    /**
     * Grade dropdown. A new window is built on every click of the grade field and dismissed when
     * an item is picked.
     */
    PopupWindow mPopupWindow;


    /**
     * Tag passed to CallServer with the add request. onSucceed compares the callback's what with
     * it to recognise the reply.
     */
    private static final int REQUEST_Add = 100;


    /**
     * Grid cells. The first digit of each name is the group, which fixes where its subjects land
     * in the submitted string. The second digit is the slot inside that group. Slots 1 to 5 are
     * read on every submit that passes the term check, and slots 6 and 7 are read only for grades
     * above 9.
     */
    private TextView dtv_day11, dtv_day12, dtv_day13, dtv_day14, dtv_day15, dtv_day16, dtv_day17;
    private TextView dtv_day21, dtv_day22, dtv_day23, dtv_day24, dtv_day25, dtv_day26, dtv_day27;
    private TextView dtv_day31, dtv_day32, dtv_day33, dtv_day34, dtv_day35, dtv_day36, dtv_day37;
    private TextView dtv_day41, dtv_day42, dtv_day43, dtv_day44, dtv_day45, dtv_day46, dtv_day47;
    private TextView dtv_day51, dtv_day52, dtv_day53, dtv_day54, dtv_day55, dtv_day56, dtv_day57;
    private TextView dtv_day61, dtv_day62, dtv_day63, dtv_day64, dtv_day65, dtv_day66, dtv_day67;
    private TextView dtv_day71, dtv_day72, dtv_day73, dtv_day74, dtv_day75, dtv_day76, dtv_day77;
    /**
     * Header and line views that the grade popup makes visible or gone together with the slot 6
     * and 7 cells.
     */
    private TextView dtv_day6, dtv_day7;
    private TextView dtv_dayline, dtv_dayline1;
    private TextView dtv_day1line, dtv_day1line1;
    private TextView dtv_day2line, dtv_day2line1;
    private TextView dtv_day3line, dtv_day3line1;
    private TextView dtv_day4line, dtv_day4line1;
    private TextView dtv_day5line, dtv_day5line1;
    private TextView dtv_day6line, dtv_day6line1;
    private TextView dtv_day7line, dtv_day7line1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_table_add);
        // The layout must be set first, because initView finds every view with findViewById.
        initView();
    }


    /**
     * Empty: each view on this screen gets its own anonymous listener inside initView.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 获得id
     */
    private void initView() {

        // The title bar views are found first because the back handler and the add handler below
        // both use them.
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = findViewById(R.id.common_titleBar_tv_right);
        // The slot 6 and 7 headers, lines and cells are found here, before the grade popup is set
        // up, because its item handler toggles their visibility. Their click listeners are
        // attached further down.
        dtv_day6 = findViewById(R.id.day6);
        dtv_day7 = findViewById(R.id.day7);
        dtv_dayline = findViewById(R.id.dayline);
        dtv_dayline1 = findViewById(R.id.dayline1);
        dtv_day1line = findViewById(R.id.day1line);
        dtv_day1line1 = findViewById(R.id.day1line1);
        dtv_day2line = findViewById(R.id.day2line);
        dtv_day2line1 = findViewById(R.id.day2line1);
        dtv_day3line = findViewById(R.id.day3line);
        dtv_day3line1 = findViewById(R.id.day3line1);
        dtv_day4line = findViewById(R.id.day4line);
        dtv_day4line1 = findViewById(R.id.day4line1);
        dtv_day5line = findViewById(R.id.day5line);
        dtv_day5line1 = findViewById(R.id.day5line1);

        dtv_day6line = findViewById(R.id.day6line);
        dtv_day6line1 = findViewById(R.id.day6line1);
        dtv_day7line = findViewById(R.id.day7line);
        dtv_day7line1 = findViewById(R.id.day7line1);


        // These fourteen slot 6 and 7 cells make up lateCells in the add handler, which checks
        // them only for grades above 9.
        dtv_day16 = findViewById(R.id.day16);
        dtv_day17 = findViewById(R.id.day17);

        dtv_day26 = findViewById(R.id.day26);
        dtv_day27 = findViewById(R.id.day27);

        dtv_day36 = findViewById(R.id.day36);
        dtv_day37 = findViewById(R.id.day37);
        dtv_day46 = findViewById(R.id.day46);
        dtv_day47 = findViewById(R.id.day47);

        dtv_day56 = findViewById(R.id.day56);
        dtv_day57 = findViewById(R.id.day57);
        dtv_day66 = findViewById(R.id.day66);
        dtv_day67 = findViewById(R.id.day67);
        dtv_day76 = findViewById(R.id.day76);
        dtv_day77 = findViewById(R.id.day77);
        mTitleBarTvTitle.setText("添加课表");
        mTitleBarIvRight.setText("添加");
        // Back returns result code 1001 with an empty intent. onSucceed sets the same code after a
        // successful add, so the caller receives 1001 in both cases.
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(1001, intent);
                finish();
            }
        });
        // A grade name's position in this list plus one is the grade number sent to the server.
        // For example, "高一" at index 9 gives grade 10. Positions above 8, which are grades above
        // 9, switch on slots 6 and 7.
        List<String> studylist = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
        List<String> termlist = Arrays.asList("上学期", "下学期");
        // Must stay aligned index by index with blist. The submit handler maps an abbreviation to
        // its full name through its blist index, so "物" at index 6 gives kemulist.get(6), "物理".
        List<String> kemulist = Arrays.asList("语文", "数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物");
        // Offered while the grade number is 6 or less, including 0 when no grade is chosen. Its
        // entries are the first three of blist in the same order, so cells filled from it pass the
        // blist checks and map to the right full names.
        List<String> alist = Arrays.asList("语", "数", "英");
        // Offered for grade 7 and up. Every cell is also checked against this list on submit,
        // whatever the grade.
        List<String> blist = Arrays.asList("语", "数", "英", "政", "史", "地", "物", "化", "生");
        dtv_study = findViewById(R.id.tv_study);
        dtv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflates the list layout fresh on each click with no parent, so the PopupWindow
                // settings below decide its size.
                View contentView = LayoutInflater.from(UserTimetableAddActivity.this).inflate(R.layout.layout_spinner_list, null);
                ListView listView = contentView.findViewById(R.id.popwin_list_view);

                // The final true makes the window focusable. It first wraps its content, then
                // takes the grade field's width so the list lines up under the field.
                mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setWidth(dtv_study.getWidth());
                // With outside touch on and a background drawable set, a tap outside the popup
                // closes it and leaves the grade text unchanged.
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                // Rows come from MyAdapter over the twelve grade names.
                listView.setAdapter(new MyAdapter<String>(UserTimetableAddActivity.this, android.R.layout.simple_list_item_1, studylist));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Writes the picked name into the grade field. Later handlers read that
                        // text back to get the grade.
                        dtv_study.setText(studylist.get(position));
                        // Positions 9 to 11 are the last three grades. For them, slots 6 and 7 of
                        // all seven groups, their headers and their line views are shown.
                        if (position > 8) {
                            dtv_day16.setVisibility(View.VISIBLE);
                            dtv_day17.setVisibility(View.VISIBLE);
                            dtv_day26.setVisibility(View.VISIBLE);
                            dtv_day27.setVisibility(View.VISIBLE);
                            dtv_day36.setVisibility(View.VISIBLE);
                            dtv_day37.setVisibility(View.VISIBLE);
                            dtv_day46.setVisibility(View.VISIBLE);
                            dtv_day47.setVisibility(View.VISIBLE);
                            dtv_day56.setVisibility(View.VISIBLE);
                            dtv_day57.setVisibility(View.VISIBLE);
                            dtv_day66.setVisibility(View.VISIBLE);
                            dtv_day67.setVisibility(View.VISIBLE);
                            dtv_day76.setVisibility(View.VISIBLE);
                            dtv_day77.setVisibility(View.VISIBLE);
                            dtv_day6.setVisibility(View.VISIBLE);
                            dtv_day7.setVisibility(View.VISIBLE);
                            dtv_dayline.setVisibility(View.VISIBLE);
                            dtv_dayline1.setVisibility(View.VISIBLE);

                            dtv_day1line.setVisibility(View.VISIBLE);
                            dtv_day1line1.setVisibility(View.VISIBLE);
                            dtv_day2line.setVisibility(View.VISIBLE);
                            dtv_day2line1.setVisibility(View.VISIBLE);
                            dtv_day3line.setVisibility(View.VISIBLE);
                            dtv_day3line1.setVisibility(View.VISIBLE);
                            dtv_day4line.setVisibility(View.VISIBLE);
                            dtv_day4line1.setVisibility(View.VISIBLE);
                            dtv_day5line.setVisibility(View.VISIBLE);
                            dtv_day5line1.setVisibility(View.VISIBLE);
                            dtv_day6line.setVisibility(View.VISIBLE);
                            dtv_day6line1.setVisibility(View.VISIBLE);
                            dtv_day7line.setVisibility(View.VISIBLE);
                            dtv_day7line1.setVisibility(View.VISIBLE);

                        } else {
                            // For any other position the same views are hidden. Their texts stay
                            // as they were, but for these grades submit neither checks nor sends
                            // slots 6 and 7.
                            dtv_day16.setVisibility(View.GONE);
                            dtv_day17.setVisibility(View.GONE);
                            dtv_day26.setVisibility(View.GONE);
                            dtv_day27.setVisibility(View.GONE);
                            dtv_day36.setVisibility(View.GONE);
                            dtv_day37.setVisibility(View.GONE);
                            dtv_day46.setVisibility(View.GONE);
                            dtv_day47.setVisibility(View.GONE);
                            dtv_day56.setVisibility(View.GONE);
                            dtv_day57.setVisibility(View.GONE);
                            dtv_day66.setVisibility(View.GONE);
                            dtv_day67.setVisibility(View.GONE);
                            dtv_day76.setVisibility(View.GONE);
                            dtv_day77.setVisibility(View.GONE);
                            dtv_day6.setVisibility(View.GONE);
                            dtv_day7.setVisibility(View.GONE);
                            dtv_dayline.setVisibility(View.GONE);
                            dtv_dayline1.setVisibility(View.GONE);


                            dtv_day1line.setVisibility(View.GONE);
                            dtv_day1line1.setVisibility(View.GONE);
                            dtv_day2line.setVisibility(View.GONE);
                            dtv_day2line1.setVisibility(View.GONE);
                            dtv_day3line.setVisibility(View.GONE);
                            dtv_day3line1.setVisibility(View.GONE);
                            dtv_day4line.setVisibility(View.GONE);
                            dtv_day4line1.setVisibility(View.GONE);
                            dtv_day5line.setVisibility(View.GONE);
                            dtv_day5line1.setVisibility(View.GONE);
                            dtv_day6line.setVisibility(View.GONE);
                            dtv_day6line1.setVisibility(View.GONE);
                            dtv_day7line.setVisibility(View.GONE);
                            dtv_day7line1.setVisibility(View.GONE);


                        }
                        // Dismissed after both the text and the visibility have been updated. The
                        // next click on the grade field builds a new window.
                        mPopupWindow.dismiss();
                    }
                });
                // Shows the list under the grade field, two pixels lower.
                mPopupWindow.showAsDropDown(dtv_study, 0, 2);
                // The add button is turned on as soon as the grade list opens, before any grade is
                // picked.
                mTitleBarIvRight.setSelected(true);
                mTitleBarIvRight.setEnabled(true);
            }
        });
        dtv_term = findViewById(R.id.tv_term);
        dtv_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the term field and the two terms to the dialog helper. The add handler
                // later reads the chosen term back from this field's text and refuses to submit
                // while the text is empty.
                AlertDialogUtils.getInstance().showSpinner(UserTimetableAddActivity.this, dtv_term, termlist);
            }
        });

        // Runs once while initView sets things up, before any click can change study, so it prints
        // the starting value.
        System.out.println("study" + ":" + study);
        dtv_day11 = findViewById(R.id.day11);
        dtv_day11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recomputed on each click from the grade field's current text. "七年级" at index 6
                // gives 7 and selects blist. "六年级" gives 6 and keeps alist. Text that matches no
                // grade gives -1 + 1 = 0, which also keeps alist.
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                // Grades 7 to 12 get all nine subjects. All 49 cell handlers repeat this test, so
                // a change to the threshold has to be made in each of them.
                if (study > 6) {
                    mlist = blist;
                }
                // The helper gets the clicked cell and the list. The submit handler later reads
                // this cell's text and expects one of blist's abbreviations there.
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day11, mlist);
            }
        });

        // Same handler as the first cell, differing only in the cell passed on. The grade is read
        // at click time, so changing the grade afterwards does not clear cells that were already
        // filled.
        dtv_day12 = findViewById(R.id.day12);
        dtv_day12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day12, mlist);

            }
        });
        dtv_day13 = findViewById(R.id.day13);
        dtv_day13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day13, mlist);

            }
        });
        dtv_day14 = findViewById(R.id.day14);
        dtv_day14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day14, mlist);

            }
        });
        dtv_day15 = findViewById(R.id.day15);
        dtv_day15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day15, mlist);

            }
        });
        // Uses the field found early in initView. This is a slot 6 cell, shown or hidden by the
        // grade popup, and a hidden cell cannot be tapped.
        dtv_day16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day16, mlist);

            }
        });
        dtv_day17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day17, mlist);

            }
        });

        // Second group. Switching from a grade above 6 to one of 6 or below leaves abbreviations
        // such as "物" in cells filled earlier. They still pass submit, because the check uses
        // blist for every grade.
        dtv_day21 = findViewById(R.id.day21);
        dtv_day21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day21, mlist);

            }
        });

        dtv_day22 = findViewById(R.id.day22);
        dtv_day22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day22, mlist);

            }
        });
        dtv_day23 = findViewById(R.id.day23);
        dtv_day23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day23, mlist);

            }
        });
        dtv_day24 = findViewById(R.id.day24);
        dtv_day24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day24, mlist);

            }
        });
        dtv_day25 = findViewById(R.id.day25);
        dtv_day25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day25, mlist);

            }
        });
        dtv_day26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day26, mlist);

            }
        });
        dtv_day27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day27, mlist);

            }
        });


        // Third group. As in every cell handler, the offered list follows the grade text at click
        // time: opening the same cell before and after switching from 六年级 to 七年级 shows three
        // subjects and then nine.
        dtv_day31 = findViewById(R.id.day31);
        dtv_day31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day31, mlist);

            }
        });

        dtv_day32 = findViewById(R.id.day32);
        dtv_day32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day32, mlist);

            }
        });
        dtv_day33 = findViewById(R.id.day33);
        dtv_day33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day33, mlist);

            }
        });
        dtv_day34 = findViewById(R.id.day34);
        dtv_day34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day34, mlist);

            }
        });
        dtv_day35 = findViewById(R.id.day35);
        dtv_day35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day35, mlist);

            }
        });
        dtv_day36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day36, mlist);

            }
        });
        dtv_day37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day37, mlist);

            }
        });

        // Fourth group. Its slot 6 and 7 cells get listeners below like the others, whether or not
        // they are currently shown.
        dtv_day41 = findViewById(R.id.day41);
        dtv_day41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day41, mlist);

            }
        });

        dtv_day42 = findViewById(R.id.day42);
        dtv_day42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day42, mlist);

            }
        });
        dtv_day43 = findViewById(R.id.day43);
        dtv_day43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day43, mlist);

            }
        });
        dtv_day44 = findViewById(R.id.day44);
        dtv_day44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day44, mlist);

            }
        });
        dtv_day45 = findViewById(R.id.day45);
        dtv_day45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day45, mlist);

            }
        });
        dtv_day46.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day46, mlist);

            }
        });
        dtv_day47.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day47, mlist);

            }
        });


        // Fifth group. Every cell handler writes the shared study field, so it holds the grade
        // computed at the most recent cell click.
        dtv_day51 = findViewById(R.id.day51);
        dtv_day51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day51, mlist);

            }
        });

        dtv_day52 = findViewById(R.id.day52);
        dtv_day52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day52, mlist);

            }
        });
        dtv_day53 = findViewById(R.id.day53);
        dtv_day53.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day53, mlist);

            }
        });
        dtv_day54 = findViewById(R.id.day54);
        dtv_day54.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day54, mlist);

            }
        });
        dtv_day55 = findViewById(R.id.day55);
        dtv_day55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day55, mlist);

            }
        });
        dtv_day56.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day56, mlist);

            }
        });
        dtv_day57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day57, mlist);

            }
        });


        dtv_day61 = findViewById(R.id.day61);
        dtv_day61.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day61, mlist);

            }
        });

        dtv_day62 = findViewById(R.id.day62);
        dtv_day62.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day62, mlist);

            }
        });
        dtv_day63 = findViewById(R.id.day63);
        dtv_day63.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day63, mlist);

            }
        });
        dtv_day64 = findViewById(R.id.day64);
        dtv_day64.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day64, mlist);

            }
        });
        dtv_day65 = findViewById(R.id.day65);
        dtv_day65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day65, mlist);

            }
        });
        dtv_day66.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day66, mlist);

            }
        });
        dtv_day67.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day67, mlist);

            }
        });


        dtv_day71 = findViewById(R.id.day71);
        dtv_day71.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day71, mlist);

            }
        });

        dtv_day72 = findViewById(R.id.day72);
        dtv_day72.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day72, mlist);

            }
        });
        dtv_day73 = findViewById(R.id.day73);
        dtv_day73.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day73, mlist);

            }
        });
        dtv_day74 = findViewById(R.id.day74);
        dtv_day74.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day74, mlist);

            }
        });
        dtv_day75 = findViewById(R.id.day75);
        dtv_day75.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day75, mlist);

            }
        });
        dtv_day76.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day76, mlist);

            }
        });
        dtv_day77.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                study = studylist.indexOf(dtv_study.getText()) + 1;
                List<String> mlist = alist;
                if (study > 6) {
                    mlist = blist;
                }
                AlertDialogUtils.getInstance().showSpinner2(UserTimetableAddActivity.this, dtv_day77, mlist);

            }
        });

        // Submit handler. A failed check shows a toast and returns before any request is built.
        // Otherwise it sends one POST with title, content, grade and type.
        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The term check runs before the cell lookups below, so a missing term is refused
                // with its toast.
                if (TextUtils.isEmpty(dtv_term.getText())) {
                    ToastUtil.show(UserTimetableAddActivity.this, "请选择学期");
                    return;
                }
                // 1-based grade taken from the grade text, or 0 when the text matches no grade. It
                // decides below whether slots 6 and 7 are checked and sent.
                int grade = studylist.indexOf(dtv_study.getText()) + 1;
                // This local type shadows the field of the same name. "上学期" gives 1 and "下学期"
                // gives 2. An empty term returned above.
                int type = termlist.indexOf(dtv_term.getText()) + 1;
                // Joins the two displayed texts: "高一" and "上学期" give "高一上学期".
                String title = dtv_study.getText().toString() + dtv_term.getText().toString();
                // Every cell read below must hold an entry of blist; otherwise ask the user to fill it.
                TextView[] cells = {dtv_day11, dtv_day12, dtv_day13, dtv_day14, dtv_day15,
                        dtv_day21, dtv_day22, dtv_day23, dtv_day24, dtv_day25,
                        dtv_day31, dtv_day32, dtv_day33, dtv_day34, dtv_day35,
                        dtv_day41, dtv_day42, dtv_day43, dtv_day44, dtv_day45,
                        dtv_day51, dtv_day52, dtv_day53, dtv_day54, dtv_day55,
                        dtv_day61, dtv_day62, dtv_day63, dtv_day64, dtv_day65,
                        dtv_day71, dtv_day72, dtv_day73, dtv_day74, dtv_day75};
                // Slot 6 and 7 cells, checked only when the grade is above 9.
                TextView[] lateCells = {dtv_day16, dtv_day17, dtv_day26, dtv_day27, dtv_day36, dtv_day37,
                        dtv_day46, dtv_day47, dtv_day56, dtv_day57, dtv_day66, dtv_day67, dtv_day76, dtv_day77};
                // The first cell whose text is not an abbreviation in blist stops the submit with
                // a toast. Cells filled from alist pass, because alist matches the start of blist.
                for (TextView cell : cells) {
                    if (blist.indexOf(cell.getText()) < 0) {
                        ToastUtil.show(UserTimetableAddActivity.this, "请选择课程");
                        return;
                    }
                }
                // A grade above 9 is the same case as a popup position above 8, so these checks
                // cover exactly the cells the popup showed for that grade.
                if (grade > 9) {
                    for (TextView cell : lateCells) {
                        if (blist.indexOf(cell.getText()) < 0) {
                            ToastUtil.show(UserTimetableAddActivity.this, "请选择课程");
                            return;
                        }
                    }
                }
                // The checks above ensure each blist.indexOf here returns 0 to 8, so kemulist.get
                // stays in range. For example, a cell showing "数" contributes "数学". The first
                // group starts with its five slot names joined by '@'.
                String day1sum = kemulist.get(blist.indexOf(dtv_day11.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day12.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day13.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day14.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day15.getText())) ;
                // For grades above 9 the group gets two more names, giving seven names and six
                // '@'.
                if (grade > 9) {
                    day1sum += "@" + kemulist.get(blist.indexOf(dtv_day16.getText())) + "@" + kemulist.get(blist.indexOf(dtv_day17.getText()));
                }else{
                    // Otherwise "@@" keeps seven fields per group with the last two empty, as in
                    // "语文@数学@英语@政治@历史@@".
                    day1sum+= "@@";
                }

                // '#' separates groups. Seven groups give six '#', and none follows the last
                // group.
                day1sum+="#";


                // Second group. Its names follow the first '#', built the same way as the first
                // group.
                day1sum += kemulist.get(blist.indexOf(dtv_day21.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day22.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day23.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day24.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day25.getText())) ;
                if (grade > 9) {
                    day1sum += "@" + kemulist.get(blist.indexOf(dtv_day26.getText())) + "@" + kemulist.get(blist.indexOf(dtv_day27.getText()));
                }else{
                    day1sum+= "@@";
                }

                day1sum+="#";

                // Third group, placed after the second '#'.
                day1sum += kemulist.get(blist.indexOf(dtv_day31.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day32.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day33.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day34.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day35.getText())) ;
                if (grade > 9) {
                    day1sum += "@" + kemulist.get(blist.indexOf(dtv_day36.getText())) + "@" + kemulist.get(blist.indexOf(dtv_day37.getText()));
                }else{
                    day1sum+= "@@";
                }

                day1sum+="#";


                // Fourth group, placed after the third '#'.
                day1sum += kemulist.get(blist.indexOf(dtv_day41.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day42.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day43.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day44.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day45.getText())) ;
                if (grade > 9) {
                    day1sum += "@" + kemulist.get(blist.indexOf(dtv_day46.getText())) + "@" + kemulist.get(blist.indexOf(dtv_day47.getText()));
                }else{
                    day1sum+= "@@";
                }

                day1sum+="#";

                // Fifth group, placed after the fourth '#'.
                day1sum += kemulist.get(blist.indexOf(dtv_day51.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day52.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day53.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day54.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day55.getText())) ;
                if (grade > 9) {
                    day1sum += "@" + kemulist.get(blist.indexOf(dtv_day56.getText())) + "@" + kemulist.get(blist.indexOf(dtv_day57.getText()));
                }else{
                    day1sum+= "@@";
                }

                day1sum+="#";

                // Sixth group, placed after the fifth '#'.
                day1sum += kemulist.get(blist.indexOf(dtv_day61.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day62.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day63.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day64.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day65.getText())) ;
                if (grade > 9) {
                    day1sum += "@" + kemulist.get(blist.indexOf(dtv_day66.getText())) + "@" + kemulist.get(blist.indexOf(dtv_day67.getText()));
                }else{
                    day1sum+= "@@";
                }

                day1sum+="#";

                // Seventh and last group. Nothing is appended after its slot names or padding, so
                // the string ends without a '#'.
                day1sum += kemulist.get(blist.indexOf(dtv_day71.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day72.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day73.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day74.getText())) + "@"
                        + kemulist.get(blist.indexOf(dtv_day75.getText())) ;
                if (grade > 9) {
                    day1sum += "@" + kemulist.get(blist.indexOf(dtv_day76.getText())) + "@" + kemulist.get(blist.indexOf(dtv_day77.getText()));
                }else{
                    day1sum+= "@@";
                }

                // Prints the full content string before the request.
                System.out.println(day1sum);
                // POST request whose body is the JSON object built below, not form fields.
                Request<String> request = NoHttp.createStringRequest("https://timetable.example/wxapi/addtable", RequestMethod.POST);
                JSONObject json = new JSONObject();
                // If a put fails, the catch prints the stack trace and the request still goes out
                // with the fields put before the failure.
                try {
                    json.put("title", title);
                    // The grid string built above: seven '#'-separated groups of seven
                    // '@'-separated fields.
                    json.put("content", day1sum);
                    // grade is 1 to 12, or 0 when no grade was chosen. type is the term number
                    // computed above.
                    json.put("grade", grade);
                    json.put("type", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                request.setDefineRequestBodyForJson(json);
                // Sends the value that SharePreferenceUtil returns for "token" as the
                // authorization header.
                request.setHeader("authorization", SharePreferenceUtil.getString(UserTimetableAddActivity.this, "token"));
                // Queues the request under REQUEST_Add with this activity as listener, so the
                // reply arrives in onSucceed or onFailed.
                CallServer.getInstance().add(UserTimetableAddActivity.this, REQUEST_Add, request, UserTimetableAddActivity.this, true, true);


            }
        });


    }


    /**
     * Nothing is done when the request starts.
     */
    @Override
    public void onStart(int what) {

    }

    /**
     * Handles the add reply. The body is parsed with Gson into MessgeInfo. A code of 0 finishes
     * the screen with result 1001, and any other code shows the server's message as a toast.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Replies with any other tag are ignored.
        if (what == REQUEST_Add) {
            // The reply body is read as JSON whose fields MessgeInfo exposes as code and msg.
            MessgeInfo user = new Gson().fromJson(response.get(),
                    MessgeInfo.class);
            int code = user.getCode();
            String msg = user.getMsg();
            if (code == 0) {
                Intent intent = new Intent();
                // Same result code as the back button. The empty intent carries no data.
                setResult(1001, intent);
                finish();
            } else {
                // The screen stays open, so the user can change the grid and submit again.
                ToastUtil.show(UserTimetableAddActivity.this, msg);
            }
        }
    }

    /**
     * A failed request leaves the screen as it is. Nothing here shows a toast, sets a result or
     * finishes.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

    /**
     * Row adapter for the grade popup. It shows each grade name in the item_title view of the
     * item_spinner_list layout.
     */
    private class MyAdapter<T> extends ArrayAdapter {

        public MyAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //获取当前项的文本
            String cls = (String) getItem(position);
            // Reuses the recycled row when the list offers one and inflates a new row otherwise.
            // Either way the title text is set again, so a reused row does not keep an old grade
            // name.
            View item = convertView;
            if (item == null) {
                //为当前项inflate出一个布局
                item = LayoutInflater.from(getContext()).
                        inflate(R.layout.item_spinner_list, parent, false);
            }
            //获取控件的实例，并设置项的内容
            ((TextView) item.findViewById(R.id.item_title)).setText(cls);
            //返回项的布局
            return item;
        }
    }

}
