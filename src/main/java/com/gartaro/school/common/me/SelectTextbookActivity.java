/*
 * Lists the textbooks passed in the intent as one tappable row each and returns the tapped row's
 * knownodeId to the caller. onCreate reads the list and builds the rows; each row's click handler
 * sets RESULT_SET with the id and finishes.
 */
package com.gartaro.school.common.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartaro.school.R;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.model.source.Tknownode;

import java.util.ArrayList;

public class SelectTextbookActivity extends AutoOrientateActivity {
  public static final String EXTRA_TEXTBOOK = "textbook";
  public static final String EXTRA_KNOW_NODE_ID = "node.id";
  /**
   * Returned with EXTRA_KNOW_NODE_ID only when a row is tapped; leaving through back sets no
   * result.
   */
  public static final int RESULT_SET = 100;

  ArrayList<Tknownode> knownodeList;

  @InjectView(R.id.title_bar_back_text) TextView backTv;
  @InjectView(R.id.title_bar_title) TextView titleTv;
  @InjectView(R.id.select_textbook_names) ViewGroup textbooks;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_textbook);
    ButterKnife.inject(this);

    backTv.setText("我的教材");
    titleTv.setText("设置");
    // The extra must hold a list, because initTextbooks iterates it directly.
    knownodeList = (ArrayList<Tknownode>) getIntent().getSerializableExtra(EXTRA_TEXTBOOK);

    initTextbooks();
  }

  private void initTextbooks() {
    textbooks.removeAllViews();
    for (final Tknownode item : knownodeList) {
      View view = LayoutInflater.from(this).inflate(R.layout.layout_textbook_select, textbooks,
          false);
      TextView name = (TextView) view.findViewById(R.id.textbook_name);
      name.setText(item.knownodeName);
      // Each listener captures its own item, so a click always returns that row's id.
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Intent intent = new Intent();
          intent.putExtra(EXTRA_KNOW_NODE_ID, item.knownodeId);
          setResult(RESULT_SET, intent);
          finish();
        }
      });

      textbooks.addView(view);
    }
  }

  /**
   * Closes without setting a result, so the caller sees the default result code.
   */
  public void back(View view) {
    finish();
  }
}
