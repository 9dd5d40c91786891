/*
 * Second step of a product-creation wizard: it fills brand, version, use frequency and score into
 * a ProductCreateReq received from the previous screen, then passes it back, forward or to the
 * server. The rating bars write enum values into req as soon as they change. The text fields reach
 * req only through buildProductCreateReq, which back, next and save each call first. The request
 * moves between screens as the "ProductCreateReq" serializable extra. save hands req to
 * ObjectOnlyClient together with createHandler, which reacts to the outcome.
 */
package com.pelrano;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrano.enums.UseFrequencyType;
import com.pelrano.enums.VoteScoreType;
import com.pelrano.exceptions.AccountException;
import com.pelrano.exceptions.UnknownException;
import com.pelrano.http.ObjectOnlyClient;
import com.pelrano.http.ProductCreateHandler;
import com.pelrano.utils.CancelEditDialog;
import com.pelrano.vo.request.ProductCreateReq;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ProductAdd2Activity extends LoginRequiredActivity {

	@ViewInject(id = R.id.product_use_times, click = "")
	protected RatingBar product_use_times;

	@ViewInject(id = R.id.product_vote_score, click = "")
	protected RatingBar product_vote_score;

	@ViewInject(id = R.id.prodcut_brand, click = "")
	protected EditText product_brand;

	@ViewInject(id = R.id.product_version, click = "")
	protected EditText product_version;
	
	@ViewInject(id = R.id.product_use_times_text, click = "")
	protected TextView product_use_times_text;
	
	@ViewInject(id = R.id.product_vote_score_text, click = "")
	protected TextView product_vote_score_text;

	@ViewInject(id = R.id.btn_save, click = "save")
	protected Button btn_save;

	@ViewInject(id = R.id.btn_back, click = "back")
	protected TextView btn_back;
	
	@ViewInject(id = R.id.btn_cancel, click = "cancel")
	protected Button btn_cancel;

	@ViewInject(id = R.id.btn_next, click = "next")
	protected Button btn_next;

	private ProgressDialog dialog;

	/**
	 * Every message dismisses the progress dialog if it is showing; arg2 equal to 1 (success) opens
	 * MainFriendActivity, any other value shows the failure toast.
	 */
	Handler createHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (msg.arg2 == 1) {
				Intent intent = new Intent(ProductAdd2Activity.this, MainFriendActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(ProductAdd2Activity.this, "宝贝发布失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * req is assigned only in onCreate, when the intent carries the "ProductCreateReq" extra. The
	 * rating listeners and buildProductCreateReq dereference it, so this screen expects to be
	 * started with that extra.
	 */
	ProductCreateReq req = null;
	
	UseFrequencyType useFrequencyType = UseFrequencyType.THREE;


	VoteScoreType voteScoreType = VoteScoreType.THREE;

	public void back(View v) {
		buildProductCreateReq();
		Intent intent = new Intent(this, ProductAdd1Activity.class);
		// The whole request, including the ratings already stored by the listeners, goes back to
		// step one, so returning to this page later can restore every field.
		intent.putExtra("ProductCreateReq", req);
		startActivity(intent);
	}

	/**
	 * Mutates req in place and returns that same object, so callers can ignore the return value
	 * and keep reading the field.
	 */
	private ProductCreateReq buildProductCreateReq() {
		req.setBrand(product_brand.getText().toString());

		req.setVersion(product_version.getText().toString());

		return req;
	}
	
	public void cancel(View v){
		CancelEditDialog.show(this);
	}

	public void next(View v) {
		buildProductCreateReq();
		Intent intent = new Intent(this, ProductAdd3Activity.class);
		// Same hand-off as back, but to step three; both directions carry one up-to-date request
		// object.
		intent.putExtra("ProductCreateReq", req);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_add_product_2);
		
		FinalActivity.initInjectedView(this);
		ObjectOnlyApplication.addAtivityList(this);

		// Registered before the saved ratings are restored below, so setRating there also runs
		// this listener and refreshes the label text.
		product_use_times.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				// The float rating is truncated, and zero becomes one so a cleared bar still
				// records ONE. For example, 3.5 gives 3 and sets THREE. Values outside 1 to 5
				// match no case and leave req and the label unchanged.
				int usetime = (int) rating;
				if (usetime == 0) {
					usetime = 1;
				}
				switch (usetime) {
				case 1:
					req.setUseFrequencyType(UseFrequencyType.ONE);
					product_use_times_text.setText("我也不知道什么时候才用得着。");
					break;

				case 2:
					req.setUseFrequencyType(UseFrequencyType.TWO);
					product_use_times_text.setText("很少用，但不能没有。");
					break;

				case 3:
					req.setUseFrequencyType(UseFrequencyType.THREE);
					product_use_times_text.setText("有时候吧，譬如十天半个月。");
					break;

				case 4:
					req.setUseFrequencyType(UseFrequencyType.FOUR);
					product_use_times_text.setText("隔几天用一次咯。");
					break;

				case 5:
					req.setUseFrequencyType(UseFrequencyType.FIVE);
					product_use_times_text.setText("天天都用啊。");
					break;
				}

			}
		});
		
		product_vote_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Same truncation and zero-to-one rule as the frequency bar: a rating of 0 stores
				// VoteScoreType.ONE.
				int vote = (int) rating;
				if (vote == 0) {
					vote = 1;
				}
				switch (vote) {
				case 1:
					req.setVoteScore(VoteScoreType.ONE);
					product_vote_score_text.setText("实在是不能忍受啊");
					break;

				case 2:
					req.setVoteScore(VoteScoreType.TWO);
					product_vote_score_text.setText("凑合");
					break;

				case 3:
					req.setVoteScore(VoteScoreType.THREE);
					product_vote_score_text.setText("还行吧");
					break;

				case 4:
					req.setVoteScore(VoteScoreType.FOUR);
					product_vote_score_text.setText("很喜欢");
					break;

				case 5:
					req.setVoteScore(VoteScoreType.FIVE);
					product_vote_score_text.setText("最是喜欢了");
					break;
				}
			}
		});

		// Restores the form from the request passed by the neighbouring step. Without the extra,
		// req stays null and the form keeps its layout defaults.
		ProductCreateReq passedReq = (ProductCreateReq) (getIntent().getSerializableExtra("ProductCreateReq"));
		if (passedReq != null) {
			req = passedReq;
			product_brand.setText(req.getBrand());
			product_version.setText(req.getVersion());

			// Inverse of the listener's mapping from stars to enum. A null or unmatched frequency
			// leaves the bar at its layout default.
			if (req.getUseFrequencyType() == UseFrequencyType.ONE) {
				product_use_times.setRating(1);
			} else if (req.getUseFrequencyType() == UseFrequencyType.TWO) {
				product_use_times.setRating(2);
			} else if (req.getUseFrequencyType() == UseFrequencyType.THREE) {
				product_use_times.setRating(3);
			} else if (req.getUseFrequencyType() == UseFrequencyType.FOUR) {
				product_use_times.setRating(4);
			} else if (req.getUseFrequencyType() == UseFrequencyType.FIVE) {
				product_use_times.setRating(5);
			}
			
			if (req.getVoteScore() == VoteScoreType.ONE) {
				product_vote_score.setRating(1);
			} else if (req.getVoteScore() == VoteScoreType.TWO) {
				product_vote_score.setRating(2);
			} else if (req.getVoteScore() == VoteScoreType.THREE) {
				product_vote_score.setRating(3);
			} else if (req.getVoteScore() == VoteScoreType.FOUR) {
				product_vote_score.setRating(4);
			} else if (req.getVoteScore() == VoteScoreType.FIVE) {
				product_vote_score.setRating(5);
			}

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The first Back key event acts like the on-screen back button: it saves the fields and
		// opens step one with req. Repeats from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back(null);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Account and unknown errors are shown in a toast; the user stays on this page.
	 */
	public void save(View v) {
		// Copies the current brand and version into req before the request is sent, so edits made
		// since the last navigation are included.
		buildProductCreateReq();
		// createHandler is passed in here, and its handleMessage reads arg2 to tell success from
		// failure.
		ProductCreateHandler handler = new ProductCreateHandler(this, req, createHandler);
		try {
			ObjectOnlyClient.productCreate(req, handler, this);
		} catch (AccountException e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (UnknownException e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
