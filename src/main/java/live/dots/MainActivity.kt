package live.dots

import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint

/** Hosts the navigation graph (res/xml/nav_graph.xml); its start is the map screen. */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(R.layout.activity_main)
