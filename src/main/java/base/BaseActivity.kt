package base

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the Compose-era screens.
 */
open class BaseActivity : AppCompatActivity()
