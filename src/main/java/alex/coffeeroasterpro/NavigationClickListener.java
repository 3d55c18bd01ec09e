package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final BaseRecordActivity activity;

    NavigationClickListener(BaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long id = this.activity.getCurrentId();
        Intent intent;
        // With the justfinish extra, it returns a result to the caller and finishes. Otherwise it
        // opens CoffeeRoasterPro, carrying the current id.
        if (this.activity.getIntent().hasExtra("justfinish")) {
            intent = new Intent();
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } else {
            intent = new Intent(this.activity, CoffeeRoasterPro.class);
            intent.addFlags(67108864);
            intent.putExtra("id", id);
            this.activity.startActivity(intent);
        }
    }
}
