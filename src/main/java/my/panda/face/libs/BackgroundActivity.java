package my.panda.face.libs;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat activity that the app's screens build on.
 */
public class BackgroundActivity extends AppCompatActivity {
}
