/*
 * Hosts a point-of-sale web app in a full-screen WebView and supplies the native services the page
 * cannot reach alone: runtime permissions, file and camera pickers, external links, Bluetooth or
 * network printing setup, downloads and system-bar control. onCreate binds the layout, configures
 * the WebView, registers document-start scripts, JavaScript bridges and a download receiver, then
 * restores or loads the configured base URL. Permission requests and pickers run through launchers
 * registered in the constructor; callbacks waiting on their results sit in fields until then.
 * Lifecycle methods forward pause, resume and teardown to both the page (as dispatched JS events)
 * and the WebView. Page scripts always go through runScript so they execute on the UI thread.
 */
package ph.zenravo.pos;

import inputs.InputHolder;

import comparators.SortComparator;

import insets.InsetsApi24Controller;
import insets.InsetsApi26Controller;
import insets.InsetsApi30Controller;
import insets.ViewCompatHelper;
import insets.ViewInsetsHelper;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

import kotlin.jvm.functions.Function0;

import compat.ReceiverApi26;
import compat.ReceiverApi33;

import systembars.WindowInsetsHolder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import appcompat.BaseActivity;
import appcompat.ContextListener;
import appcompat.DialogParams;
import appcompat.PrinterDialog;
import appcompat.SavedStateProvider;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.pos.ActivityResultHandler;
import app.pos.ClickHandler;
import app.pos.DownloadCompleteReceiver;
import app.pos.DownloadStartListener;
import app.pos.DownloadTask;
import app.pos.ExecutorTask;
import app.pos.JsOrUrlRunnable;
import app.pos.ResultProvider;
import app.pos.WebViewBackCallback;

import app.settings.PreferenceStore;

import app.ui.settings.PrinterSettingsBinding;
import app.ui.settings.WebViewHolder;

import app.printer.BluetoothPrinterInfo;
import app.printer.PrinterConfig;
import app.printer.PrinterType;

import app.printer.ChipCheckedListener;
import app.printer.ConfirmButtonBinder;
import app.printer.DialogShowListener;
import app.pos.UrlChangeHandler;
import app.printer.PrinterClickListener;
import app.printer.PrinterForm;

import app.util.ViewUtils;

import platform.PermissionUtils;

import app.url.UrlPatterns;

import ui.webview.PosWebChromeClient;
import ui.webview.PosWebViewClient;

import material.DialogBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ph.zenravo.pos.bridge.BiometricBridge;
import ph.zenravo.pos.bridge.PrintBridge;
import ph.zenravo.pos.bridge.WebAppBridge;

/**
 * The activity owns the main WebView (reached through binding) plus an optional second WebView in
 * the webView field, and keeps the state shared between page callbacks and activity-result
 * handlers.
 */
public final class MainActivity extends BaseActivity {
    public static final int NO_FLAGS;
    /**
     * View references built by hand in onCreate; nearly every method reads the main WebView
     * through it, so none of them may run before onCreate has set it.
     */
    public WebViewHolder binding;
    /**
     * Distinct from binding.webView; onDestroy, when this is non-null, detaches it from the
     * holder's print container and destroys it before the main WebView.
     */
    public WebView webView;
    /**
     * Created on the first getPrefs call rather than in the constructor, and the same store is
     * returned after that.
     */
    public final Lazy prefsHolder;
    /**
     * One worker thread, so submitted tasks run one at a time in submit order; onDestroy shuts it
     * down.
     */
    public final ExecutorService executor;
    /**
     * Kept so onDestroy can unregister exactly the receiver that onCreate registered.
     */
    public DownloadCompleteReceiver downloadReceiver;
    public float bottomInset;
    /**
     * Page scripts held as text; cameraShimScript below is filled only when document-start
     * registration fails.
     */
    public String nativeBridgeScript;
    public String scrollFixScript;
    public String lastRequestedUrl;
    /**
     * When true, applySystemBarStyle hides the system bars, and onResume reapplies that style.
     */
    public boolean immersiveMode;
    public boolean permissionRetryPending;
    /**
     * Cleared by dispatchCameraPermissionResult once the outcome has been sent to the page.
     */
    public boolean cameraPermissionPending;
    public GeolocationPermissions.Callback geolocationCallback;
    /**
     * Only one granted/denied pair is held, so a second Bluetooth request before the first result
     * arrives replaces the earlier callbacks.
     */
    public Function0 pendingPermissionGranted;
    public Function0 pendingPermissionDenied;
    public PermissionRequest pendingWebPermission;
    public String failedUrl;
    public DownloadTask pendingDownloadGranted;
    public DownloadTask pendingDownloadDenied;
    /**
     * Must be answered once per chooser; the failure paths in launchFileChooser pass null and
     * clear it so the page is not left waiting.
     */
    public ValueCallback filePathCallback;
    public WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Temporary photo target for a camera capture and its content URI; clearCameraCaptureFile
     * deletes the file and resets both together.
     */
    public File cameraOutputFile;
    public Uri cameraOutputUri;
    /**
     * Holds the camera shim only when it could not be registered to run at document start.
     */
    public String cameraShimScript;
    public String lastCacheRetryUrl;
    public boolean isPreparingPrint;
    /**
     * Each launcher pairs a contract with an ActivityResultHandler chosen by the integer passed in
     * the constructor.
     */
    public final ActivityResultLauncher locationPermissionLauncher;
    public final ActivityResultLauncher storagePermissionLauncher;
    public final ActivityResultLauncher pageCameraPermissionLauncher;
    public final ActivityResultLauncher bluetoothPermissionLauncher;
    public final ActivityResultLauncher cameraPermissionLauncher;
    public final ActivityResultLauncher chooserLauncher;

    static {
        NO_FLAGS = 0;
    }

    /**
     * Launchers are registered here because AndroidX requires registerForActivityResult to happen
     * before the activity reaches STARTED; registering them later would throw.
     */
    public MainActivity() {
        // Hooks the compat layer's saved-state provider into the registry before any state is
        // restored.
        savedStateController.registry.registerSavedStateProvider("androidx:appcompat", new SavedStateProvider(this));
        addOnContextAvailableListener(new ContextListener(this));
        ResultProvider provider = new ResultProvider(this, 0);
        // LazyKt.lazy defers creating the store until getPrefs is first called, at which point the
        // activity already has a usable context.
        prefsHolder = LazyKt.lazy(provider);
        executor = Executors.newSingleThreadExecutor();

        // The location launcher asks for several permissions at once; the other permission
        // launchers each ask for one, and the last launcher starts the chooser and returns its
        // result.
        locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultHandler(this, 0));
        storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 4));
        pageCameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 2));
        bluetoothPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 3));
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 1));
        chooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 5));
    }

    /**
     * Swallows and logs any exception from deny(), so callers can use it as a last resort even on
     * a request that may already be settled.
     */
    public static void denyWebPermission(PermissionRequest request) {
        try {
            request.deny();
        } catch (Exception e) {
            Log.w("MainActivity", "Unable to deny web permission request", e);
        }
    }

    /**
     * Grants only the camera part of a web permission request and denies anything else. A request
     * for both audio and video capture is granted video only; a request for audio alone leaves the
     * list empty and is denied outright.
     */
    public static void grantVideoCapture(PermissionRequest request) {
        String[] resources = request.getResources();
        ArrayList<String> videoResources = new ArrayList<>();
        for (String resource : resources) {
            if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                videoResources.add(resource);
            }
        }
        if (videoResources.isEmpty()) {
            denyWebPermission(request);
            return;
        }
        try {
            // The list is turned into an array because PermissionRequest.grant takes a String
            // array.
            Object[] array = videoResources.toArray(new String[0]);
            String[] granted = (String[])array;
            request.grant(granted);
            String origin = String.valueOf(request.getOrigin());
            Log.i("MainActivity", "Granted camera capture to " + origin);
        } catch (Exception e) {
            Log.e("MainActivity", "Unable to grant camera capture", e);
            denyWebPermission(request);
        }
    }

    /**
     * Compares the host of the page now shown with the host of the configured base URL, using
     * UrlPatterns.matchesHost; printText uses it to refuse printing from other sites.
     */
    public final boolean isOnAppHost() {
        WebViewHolder holder = binding;
        String currentUrl = holder.webView.getUrl();
        PreferenceStore prefs = getPrefs();
        String url = prefs.getBaseUrl();
        return UrlPatterns.matchesHost(currentUrl, url);
    }

    /**
     * Builds and launches the intent for a page file input, adding a camera capture option when
     * allowCamera is set. The result comes back through chooserLauncher; every path that cannot
     * launch answers filePathCallback with null and clears it.
     */
    public final void launchFileChooser(WebChromeClient.FileChooserParams params, boolean allowCamera) {
        Intent intent;
        try {
            // createIntent can throw; the page is then told there is no selection and both chooser
            // fields are cleared.
            intent = params.createIntent();
        } catch (Exception e) {
            ValueCallback callback = filePathCallback;
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            filePathCallback = null;
            fileChooserParams = null;
            return;
        }
        // Mode 1 is WebView's multiple-file mode, so the picker is told it may return several
        // items.
        if (params.getMode() == 1) {
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        fileChooserParams = null;
        Intent cameraIntent = null;
        if (allowCamera) {
            try {
                // Only one capture file is kept; any earlier one is deleted before a new one is
                // made.
                File oldFile = cameraOutputFile;
                if (oldFile != null) {
                    try {
                        oldFile.delete();
                    } catch (Exception e2) {
                    }
                }

                File cacheDir = getCacheDir();
                File cameraDir = new File(cacheDir, "camera");
                if (!cameraDir.exists()) {
                    cameraDir.mkdirs();
                }

                // A unique name in cache/camera, so repeated captures do not overwrite each other.
                File photoFile = File.createTempFile("pos_capture_", ".jpg", cameraDir);
                // The authority must match a FileProvider declared for the package; otherwise this
                // throws, the catch below logs it and the chooser opens without a camera option.
                Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                cameraOutputFile = photoFile;
                cameraOutputUri = photoUri;
                Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                intent2.putExtra("output", photoUri);
                // Read and write URI permission grants
                intent2.addFlags(3);
                // EXTRA_OUTPUT is not the intent's data, so the URI is also put in ClipData; that
                // is what lets the read and write grant flags reach the camera app.
                ClipData clipData = ClipData.newRawUri("camera", photoUri);
                intent2.setClipData(clipData);
                cameraIntent = intent2;
            } catch (Exception e3) {
                Log.w("MainActivity", "Camera intent unavailable", e3);
            }
            // With a camera intent, the file picker is wrapped in a chooser and the camera is
            // added as an extra initial choice; without one, the plain picker intent is launched.
            if (cameraIntent != null) {
                String chooserTitle = getString(R.string.choose_file);
                Intent chooser = Intent.createChooser(intent, chooserTitle);
                chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) new Intent[]{cameraIntent});
                intent = chooser;
            }
        }
        try {
            chooserLauncher.launch(intent);
        } catch (ActivityNotFoundException e5) {
            ValueCallback callback2 = filePathCallback;
            if (callback2 != null) {
                callback2.onReceiveValue(null);
            }
            filePathCallback = null;
            clearCameraCaptureFile();
            showToastResource(R.string.err_no_intent_app);
        }
    }

    /**
     * Reads a whole asset as UTF-8 text in 8192-character chunks and returns it, or null after
     * logging if opening, reading or closing fails. Callers in onCreate skip a script whose text
     * is null.
     */
    public final String readAssetText(String path) {
        try {
            InputStream inputStream = getAssets().open(path);
            Charset charset = Charsets.UTF_8;
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            try {
                StringWriter writer = new StringWriter();
                char[] buffer = new char[8192];
                int read = bufferedReader.read(buffer);
                // read returns -1 at end of stream, which ends the loop; a 0-length read simply
                // writes nothing.
                while (read >= 0) {
                    writer.write(buffer, 0, read);
                    read = bufferedReader.read(buffer);
                }
                String result = writer.toString();
                try {
                    // Closes the reader before returning; a failure while closing still yields
                    // null.
                    CloseableKt.closeFinally(bufferedReader, null);
                    return result;
                } catch (Exception e2) {
                    Log.e("MainActivity", "Unable to load asset ".concat(path), e2);
                    return null;
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    try {
                        CloseableKt.closeFinally(bufferedReader, th);
                        throw th2;
                    } catch (Exception e3) {
                        Log.e("MainActivity", "Unable to load asset ".concat(path), e3);
                        return null;
                    }
                }
            }
        } catch (Exception e2) {
            Log.e("MainActivity", "Unable to load asset ".concat(path), e2);
            return null;
        }
    }

    /**
     * A blank base URL, such as on first run, opens the server URL dialog in required mode instead
     * of loading anything.
     */
    public final void loadStartUrl() {
        if (!StringsKt.isBlank(getPrefs().getBaseUrl())) {
            WebViewHolder holder = binding;
            String url = getPrefs().getBaseUrl();
            holder.webView.loadUrl(url);
            return;
        }
        showServerUrlDialog(true);
    }

    /**
     * Tells the page the camera permission outcome by dispatching a custom event whose
     * detail.granted is the boolean; granted=false gives detail {granted:false}. The script's own
     * try/catch keeps a page without CustomEvent support from throwing.
     */
    public final void dispatchCameraPermissionResult(boolean granted) {
        cameraPermissionPending = false;
        String js = "(function(){try{window.dispatchEvent(new CustomEvent('asyhr:camera-permission',{detail:{granted:" + granted + "}}));}catch(e){}})();";
        runScript(js);
    }

    /**
     * Hands a URI to another app and returns whether an activity was started. intent: URIs are
     * parsed into an Intent, other schemes become a plain VIEW intent, and any failure shows a
     * toast and returns false.
     */
    public final boolean openExternalUri(Uri uri) {
        try {
            String scheme = uri.getScheme();
            if (StringsKt.equals(scheme, "intent", true)) {
                String intentUri = uri.toString();
                // Flag 1 makes parseUri read the intent: URI form.
                Intent intent = Intent.parseUri(intentUri, 1);
                // Requiring BROWSABLE and clearing the component and selector leaves only implicit
                // resolution to activities that accept browsable intents, so the URI cannot name a
                // specific component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                String fallback = intent.getStringExtra("browser_fallback_url");
                PackageManager packageManager = getPackageManager();
                ComponentName component = intent.resolveActivity(packageManager);
                // If nothing resolves and the URI carries a non-blank browser_fallback_url, that
                // URL is opened instead by calling this method again; the fallback may itself be
                // another intent: URI.
                if (component == null && fallback != null && !StringsKt.isBlank(fallback)) {
                    Uri fallbackUri = Uri.parse(fallback);
                    return openExternalUri(fallbackUri);
                }
                // Reached also when nothing resolves and there is no fallback; startActivity then
                // throws and the catch shows the no-app toast.
                startActivity(intent);
                return true;
            }
            Intent intent2 = new Intent("android.intent.action.VIEW", uri);
            startActivity(intent2);
            return true;
        } catch (Exception e) {
            showToastResource(R.string.err_no_intent_app);
            return false;
        }
    }

    /**
     * Returns the paired Bluetooth devices as printer entries, sorted with SortComparator(2).
     * Without the connect permission, with no manager, adapter or bonded set, or on any exception,
     * the empty list is returned.
     */
    public final List listBondedPrinters() {
        boolean hasPermission = hasBluetoothConnectPermission();
        List empty = CollectionsKt.emptyList();
        if (!hasPermission) {
            return empty;
        }
        try {
            BluetoothManager bluetoothManager = getSystemService(BluetoothManager.class);
            if (bluetoothManager != null) {
                BluetoothAdapter adapter = bluetoothManager.getAdapter();
                if (adapter != null) {
                    Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                    if (bondedDevices != null) {
                        // Only sets the list's initial capacity; with a Set the real size is used.
                        int count = CollectionsKt.collectionSizeOrDefault(bondedDevices, 10);
                        ArrayList<BluetoothPrinterInfo> printers = new ArrayList<>(count);
                        for (BluetoothDevice device : bondedDevices) {
                            String name = device.getName();
                            if (name == null) {
                                // Devices that report no name still appear, under a fixed
                                // placeholder label.
                                name = "Unknown printer";
                            }
                            String address = device.getAddress();
                            BluetoothPrinterInfo info = new BluetoothPrinterInfo(name, address);
                            printers.add(info);
                        }
                        // empty is replaced only here, so an exception part-way through the loop
                        // still returns the empty list.
                        empty = CollectionsKt.sortedWith(printers, new SortComparator(2));
                    }
                }
            }
        } catch (Exception e) {
        }
        return empty;
    }

    /**
     * Prints text only when the page shown is on the configured host. A valid printer config goes
     * through the Bluetooth permission check, with the task built from the config and text as the
     * granted action; an invalid one shows a toast and opens the printer dialog.
     */
    public final void printText(String text) {
        if (!isOnAppHost()) {
            showToastResource(R.string.printing_blocked_non_pos);
            return;
        }
        PreferenceStore prefs = getPrefs();
        PrinterConfig config = prefs.getPrinterConfig();
        boolean valid = config.isValid();
        if (valid) {
            ResultProvider deniedProvider = new ResultProvider(this, 2);
            ExecutorTask granted = new ExecutorTask(this, config, text, 1);
            ensureBluetoothPermission(config, deniedProvider, granted);
            return;
        }
        showToastResource(R.string.printer_setup_required);
        showPrinterDialog();
    }

    /**
     * Inflates the printer settings form, fills it from the saved config and shows it in a dialog.
     * The save step is handed to ConfirmButtonBinder, which is set as the on-show listener so it
     * gets the dialog once its buttons exist.
     */
    public final void showPrinterDialog() {
        PreferenceStore prefs = getPrefs();
        ResultProvider saveResult = new ResultProvider(this, 1);
        View view = getLayoutInflater().inflate(2131492909, null, false);
        // missingId always holds the ID being looked up next, so if a lookup returns null the
        // exception below names that exact view.
        int missingId = 2131296349;
        LinearLayout bluetoothGroup = (LinearLayout) ViewUtils.findChildViewById(view, 2131296349);
        if (bluetoothGroup != null) {
            missingId = 2131296468;
            MaterialButton devicesButton = (MaterialButton) ViewUtils.findChildViewById(view, 2131296468);
            if (devicesButton != null) {
                missingId = 2131296574;
                LinearLayout networkGroup = (LinearLayout) ViewUtils.findChildViewById(view, 2131296574);
                if (networkGroup != null) {
                    missingId = 2131296589;
                    MaterialButton settingsButton = (MaterialButton) ViewUtils.findChildViewById(view, 2131296589);
                    if (settingsButton != null) {
                        missingId = 2131296623;
                        MaterialAutoCompleteTextView deviceInput = (MaterialAutoCompleteTextView) ViewUtils.findChildViewById(view, 2131296623);
                        if (deviceInput != null) {
                            missingId = 2131296624;
                            TextInputLayout deviceLayout = (TextInputLayout) ViewUtils.findChildViewById(view, 2131296624);
                            if (deviceLayout != null) {
                                missingId = 2131296625;
                                TextInputEditText hostInput = (TextInputEditText) ViewUtils.findChildViewById(view, 2131296625);
                                if (hostInput != null) {
                                    missingId = 2131296626;
                                    TextInputLayout hostLayout = (TextInputLayout) ViewUtils.findChildViewById(view, 2131296626);
                                    if (hostLayout != null) {
                                        missingId = 2131296627;
                                        TextInputEditText portInput = (TextInputEditText) ViewUtils.findChildViewById(view, 2131296627);
                                        if (portInput != null) {
                                            missingId = 2131296628;
                                            TextInputLayout portLayout = (TextInputLayout) ViewUtils.findChildViewById(view, 2131296628);
                                            if (portLayout != null) {
                                                missingId = 2131296629;
                                                TextView statusText = (TextView) ViewUtils.findChildViewById(view, 2131296629);
                                                if (statusText != null) {
                                                    missingId = 2131296634;
                                                    MaterialRadioButton bluetoothRadio = (MaterialRadioButton) ViewUtils.findChildViewById(view, 2131296634);
                                                    if (bluetoothRadio != null) {
                                                        missingId = 2131296635;
                                                        MaterialRadioButton networkRadio = (MaterialRadioButton) ViewUtils.findChildViewById(view, 2131296635);
                                                        if (networkRadio != null) {
                                                            missingId = 2131296727;
                                                            MaterialButton testButton = (MaterialButton) ViewUtils.findChildViewById(view, 2131296727);
                                                            if (testButton != null) {
                                                                ScrollView root = (ScrollView) view;
                                                                PrinterSettingsBinding settingsBinding = new PrinterSettingsBinding(root,
                                                                        bluetoothGroup, devicesButton, networkGroup, settingsButton, deviceInput,
                                                                        deviceLayout, hostInput, hostLayout, portInput,
                                                                        portLayout, statusText, bluetoothRadio, networkRadio,
                                                                        testButton);
                                                                PrinterConfig config = prefs.getPrinterConfig();
                                                                PrinterType network = PrinterType.NETWORK;
                                                                PrinterType type = config.type;
                                                                // Any type other than NETWORK checks the Bluetooth
                                                                // radio, so exactly one radio starts checked.
                                                                bluetoothRadio.setChecked(type != network);
                                                                networkRadio.setChecked(type == network);
                                                                deviceInput.setText(config.bluetoothAddress, false);
                                                                hostInput.setText(config.ipAddress);
                                                                // The port is an int in the config and is shown as
                                                                // its decimal text.
                                                                portInput.setText(String.valueOf(config.port));
                                                                bluetoothRadio.setOnCheckedChangeListener(new ChipCheckedListener(0, settingsBinding));
                                                                networkRadio.setOnCheckedChangeListener(new ChipCheckedListener(1, settingsBinding));
                                                                devicesButton.setOnClickListener(new PrinterClickListener(this, settingsBinding));
                                                                settingsButton.setOnClickListener(new ClickHandler(this, 3));
                                                                testButton.setOnClickListener(new PrinterClickListener(settingsBinding, this));
                                                                // Sets which group shows for the chosen mode and
                                                                // fills the device dropdown before the dialog
                                                                // appears.
                                                                PrinterForm.applyModeVisibility(settingsBinding);
                                                                PrinterForm.populateDeviceDropdown(settingsBinding, this);
                                                                DialogBuilder builder = new DialogBuilder(this);
                                                                DialogParams params = (DialogParams) builder.params;
                                                                params.title = params.context.getText(2131755215);
                                                                params.view = root;
                                                                // Buttons get null listeners here; any behaviour the
                                                                // positive button needs comes from the on-show
                                                                // listener set below.
                                                                builder.setPositiveButton(2131755237, null);
                                                                builder.setNegativeButton(2131755062, null);
                                                                PrinterDialog dialog = builder.create();
                                                                dialog.setOnShowListener(new ConfirmButtonBinder(dialog, saveResult, prefs, settingsBinding, this));
                                                                dialog.show();
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a required child view is missing from the inflated layout; the error
        // names its resource.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shows the server URL dialog; required=true is the first-run form with an extra message,
     * another title and negative button, and no way to cancel.
     */
    public final void showServerUrlDialog(boolean required) {
        String baseUrl = getPrefs().getBaseUrl();
        UrlChangeHandler onSaved = new UrlChangeHandler(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(2131492910, null, false);
        int missingId = 2131296671;
        TextView messageText = (TextView) ViewUtils.findChildViewById(view, 2131296671);
        if (messageText != null) {
            missingId = 2131296673;
            TextInputEditText urlInput = (TextInputEditText) ViewUtils.findChildViewById(view, 2131296673);
            if (urlInput != null) {
                missingId = 2131296674;
                TextInputLayout urlLayout = (TextInputLayout) ViewUtils.findChildViewById(view, 2131296674);
                if (urlLayout != null) {
                    LinearLayout root = (LinearLayout) view;
                    InputHolder inputHolder = new InputHolder(root, messageText, urlInput, urlLayout);
                    // A blank saved URL is replaced by a sample address so the field shows the
                    // expected form.
                    urlInput.setText(StringsKt.isBlank(baseUrl) ? "http://192.168.1.100/example-pos/" : baseUrl);
                    CharSequence currentText = urlInput.getText();
                    // Places the cursor at the end of the prefilled text; a null Editable gives
                    // position 0.
                    urlInput.setSelection(currentText != null ? currentText.length() : 0);
                    if (required) {
                        messageText.setText(getString(2131755244));
                    }
                    DialogBuilder builder = new DialogBuilder(this);
                    int titleRes = required ? 2131755245 : 2131755243;
                    DialogParams params = (DialogParams) builder.params;
                    params.title = params.context.getText(titleRes);
                    params.view = root;
                    builder.setPositiveButton(2131755237, null);
                    if (required) {
                        builder.setNegativeButton(2131755083, null);
                    } else {
                        builder.setNegativeButton(2131755062, null);
                    }
                    PrinterDialog dialog = builder.create();
                    // A first-run dialog cannot be dismissed without a server URL
                    boolean cancelable = !required;
                    dialog.setCancelable(cancelable);
                    dialog.setCanceledOnTouchOutside(cancelable);
                    // The listener gets the dialog, the input views, the save handler and the
                    // required flag.
                    dialog.setOnShowListener(new DialogShowListener(dialog, inputHolder, this, onSaved, required));
                    dialog.show();
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void showToastResource(int resId) {
        String string = getString(resId);
        showToast(string);
    }

    /**
     * Duration 0 is Toast.LENGTH_SHORT.
     */
    public final void showToast(String message) {
        Toast.makeText(this, message, 0).show();
    }

    /**
     * Shows the floating button only on a login page: visibility 0 (VISIBLE) when the URL contains
     * "login.php", otherwise 8 (GONE). The match is case-sensitive, so ".../LOGIN.PHP" hides it,
     * and a null or blank URL also hides it.
     */
    public final void onUrlChanged(String url) {
        WebViewHolder holder = binding;
        FloatingActionButton fab = holder.fab;
        boolean onLoginPage = url != null && !StringsKt.isBlank(url) ? StringsKt.contains(url, "login.php", false) : false;
        fab.setVisibility(onLoginPage ? 0 : 8);
    }

    /**
     * Runs onGranted at once unless all three hold: the printer is Bluetooth, the device runs API
     * 31 or later, and BLUETOOTH_CONNECT is not yet granted. Network printers, and older Android
     * versions where this runtime permission does not exist, never prompt.
     */
    public final void ensureBluetoothPermission(PrinterConfig config, Function0 onDenied, Function0 onGranted) {
        PrinterType bluetooth = PrinterType.BLUETOOTH;
        if (config.type == bluetooth && Build.VERSION.SDK_INT >= 31 && !hasBluetoothConnectPermission()) {
            // The launcher reports later, so both callbacks are parked in fields for the result
            // handler.
            pendingPermissionGranted = onGranted;
            pendingPermissionDenied = onDenied;
            bluetoothPermissionLauncher.launch("android.permission.BLUETOOTH_CONNECT");
            return;
        }
        onGranted.invoke();
    }

    /**
     * Builds the whole screen and WebView setup, then restores the saved WebView state or loads
     * the start URL. The order matters: binding must be set before any helper that reads it, and
     * scripts, bridges and clients must be in place before the first page loads.
     */
    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        View view = getLayoutInflater().inflate(2131492892, null, false);
        // Views are looked up one by one; missingId tracks the current ID so the exception at the
        // end names the first missing view.
        int missingId = 2131296368;
        MaterialButton actionButton = (MaterialButton) ViewUtils.findChildViewById(view, 2131296368);
        if (actionButton != null) {
            missingId = 2131296437;
            LinearLayout errorLayout = (LinearLayout) ViewUtils.findChildViewById(view, 2131296437);
            if (errorLayout != null) {
                missingId = 2131296438;
                TextView errorTitle = (TextView) ViewUtils.findChildViewById(view, 2131296438);
                if (errorTitle != null) {
                    missingId = 2131296439;
                    TextView errorMessage = (TextView) ViewUtils.findChildViewById(view, 2131296439);
                    if (errorMessage != null) {
                        missingId = 2131296622;
                        FrameLayout webContainer = (FrameLayout) ViewUtils.findChildViewById(view, 2131296622);
                        if (webContainer != null) {
                            missingId = 2131296630;
                            ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(view, 2131296630);
                            if (progressBar != null) {
                                missingId = 2131296639;
                                MaterialButton secondaryButton = (MaterialButton) ViewUtils.findChildViewById(view, 2131296639);
                                if (secondaryButton != null) {
                                    FrameLayout rootLayout = (FrameLayout) view;
                                    missingId = 2131296672;
                                    FloatingActionButton fab = (FloatingActionButton) ViewUtils.findChildViewById(view, 2131296672);
                                    if (fab != null) {
                                        missingId = 2131296777;
                                        WebView mainWebView = (WebView) ViewUtils.findChildViewById(view, 2131296777);
                                        if (mainWebView != null) {
                                            binding = new WebViewHolder(actionButton, errorLayout, errorTitle, errorMessage,
                                                    webContainer, progressBar, secondaryButton, rootLayout, fab, mainWebView);
                                            setContentView(rootLayout);
                                            // Draws edge to edge with transparent bars; the insets
                                            // listener set next is then left to keep content clear
                                            // of the system bars.
                                            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
                                            Window window = getWindow();
                                            window.setStatusBarColor(0);
                                            Window window2 = getWindow();
                                            window2.setNavigationBarColor(0);
                                            ActivityResultHandler insetsListener = new ActivityResultHandler(this, 6);
                                            ViewInsetsHelper.setApplyInsetsListener(binding.rootLayout, insetsListener);
                                            // Asks for an insets pass now so the listener runs for
                                            // the first layout instead of waiting for a later
                                            // change.
                                            ViewCompatHelper.requestApplyInsets(binding.rootLayout);
                                            WebView webView = binding.webView;
                                            WebSettings webSettings = webView.getSettings();
                                            webSettings.setJavaScriptEnabled(true);
                                            webSettings.setDomStorageEnabled(true);
                                            webSettings.setDatabaseEnabled(true);
                                            webSettings.setGeolocationEnabled(true);
                                            // File and content URLs may load, but file pages get
                                            // no access to other files or origins through the two
                                            // settings further down.
                                            webSettings.setAllowFileAccess(true);
                                            webSettings.setAllowContentAccess(true);
                                            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                                            // With multiple windows off, window.open and
                                            // target=_blank links load in this same WebView.
                                            webSettings.setSupportMultipleWindows(false);
                                            webSettings.setLoadWithOverviewMode(true);
                                            webSettings.setUseWideViewPort(true);
                                            webSettings.setBuiltInZoomControls(false);
                                            webSettings.setDisplayZoomControls(false);
                                            // Lets media, such as the camera preview, start
                                            // without a user tap.
                                            webSettings.setMediaPlaybackRequiresUserGesture(false);
                                            // Mode 2 is the compatibility mode that lets some
                                            // insecure content load on secure pages; cache mode -1
                                            // is the default cache policy.
                                            webSettings.setMixedContentMode(2);
                                            webSettings.setCacheMode(-1);
                                            webSettings.setAllowFileAccessFromFileURLs(false);
                                            webSettings.setAllowUniversalAccessFromFileURLs(false);
                                            String userAgent = webSettings.getUserAgentString();
                                            String suffix = " ExamplePOSAndroid/1.0.0";
                                            // Appends a fixed token to the stock user agent so
                                            // requests from this app can be told apart from a
                                            // plain browser.
                                            webSettings.setUserAgentString(userAgent + suffix);
                                            webView.setOverScrollMode(2);
                                            webView.setWebViewClient(new PosWebViewClient(this, getPrefs()));
                                            webView.setWebChromeClient(new PosWebChromeClient(this));
                                            // Document-start scripts run before any page script on
                                            // each load; where the feature is missing, only a log
                                            // line is written here.
                                            boolean supported = WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT");
                                            if (!supported) {
                                                Log.i("MainActivity", "DOCUMENT_START_SCRIPT unsupported; polyfill will be injected on page finish");
                                            } else {
                                                String polyfillScript = readAssetText("fullscreen_polyfill.js");
                                                if (polyfillScript != null) {
                                                    try {
                                                        WebView target = binding.webView;
                                                        String allowedOrigin = "*";
                                                        // The "*" rule registers the script for every
                                                        // origin.
                                                        Set single = Collections.singleton(allowedOrigin);
                                                        WebViewCompat.addDocumentStartJavaScript(target, polyfillScript, single);
                                                    } catch (Exception e) {
                                                        Log.w("MainActivity", "Unable to register fullscreen document-start script", e);
                                                    }
                                                }
                                            }
                                            String cameraShim = readAssetText("camera_shim.js");
                                            if (cameraShim != null) {
                                                boolean registered = false;
                                                // The feature is checked again because the polyfill
                                                // branch above may not have run.
                                                supported = WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT");
                                                if (supported) {
                                                    try {
                                                        WebView target2 = binding.webView;
                                                        String allowedOrigin2 = "*";
                                                        Set single2 = Collections.singleton(allowedOrigin2);
                                                        WebViewCompat.addDocumentStartJavaScript(target2, cameraShim, single2);
                                                        registered = true;
                                                    } catch (Exception e) {
                                                        Log.w("MainActivity", "Unable to register camera shim as document-start script", e);
                                                    }
                                                }
                                                // Only kept when it could not be registered as a document-start script
                                                if (!registered) {
                                                    cameraShimScript = cameraShim;
                                                }
                                            }
                                            // Each bridge is exposed to page scripts under the
                                            // given global name; their methods run on a WebView
                                            // background thread, which is why page calls use
                                            // runScript.
                                            webView.addJavascriptInterface(new WebAppBridge(this), "AndroidApp");
                                            webView.addJavascriptInterface(new BiometricBridge(this), "AndroidBiometric");
                                            webView.addJavascriptInterface(new PrintBridge(this), "AndroidPrinter");
                                            webView.setDownloadListener(new DownloadStartListener(this));
                                            CookieManager manager = CookieManager.getInstance();
                                            manager.setAcceptCookie(true);
                                            // Third-party cookies must be enabled per WebView,
                                            // hence the WebView argument.
                                            manager.setAcceptThirdPartyCookies(binding.webView, true);
                                            ClickHandler listener = new ClickHandler(this, 1);
                                            binding.fab.setOnClickListener(listener);
                                            listener = new ClickHandler(this, 2);
                                            // ClickHandler picks its action from the integer; the
                                            // floating, retry and action buttons each get their
                                            // own.
                                            binding.retryButton.setOnClickListener(listener);
                                            listener = new ClickHandler(this, 0);
                                            binding.actionButton.setOnClickListener(listener);
                                            DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(1, this);
                                            downloadReceiver = receiver;
                                            IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                                            // The receiver is registered through the helper for
                                            // the running API level, each given the same flags
                                            // value.
                                            int androidVersion = Build.VERSION.SDK_INT;
                                            // Registered as not exported
                                            int flags = 4;
                                            if (androidVersion >= 33) {
                                                ReceiverApi33.registerReceiver(this, receiver, filter, null, null, flags);
                                            } else if (androidVersion >= 26) {
                                                ReceiverApi26.registerReceiver(this, receiver, filter, null, null, flags);
                                            } else {
                                                String receiverPermission = PermissionUtils.receiverPermission(this);
                                                registerReceiver(receiver, filter, receiverPermission, null);
                                            }
                                            getOnBackPressedDispatcher().addCallback(this, new WebViewBackCallback(this));
                                            if (savedInstance != null) {
                                                // restoreState returns null when the bundle holds no
                                                // usable WebView state, and the start URL is then
                                                // loaded instead.
                                                if (binding.webView.restoreState(savedInstance) == null) {
                                                    loadStartUrl();
                                                }
                                            } else {
                                                loadStartUrl();
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a required child view is missing from the inflated layout.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Tears down in order: the download receiver, the second WebView, a camera-release script,
     * then the main WebView and the executor, with super last.
     */
    @Override
    public final void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered; that is ignored so
        // teardown continues.
        try {
            DownloadCompleteReceiver receiver = downloadReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        downloadReceiver = null;
        WebView tempWebView = webView;
        if (tempWebView != null) {
            WebViewHolder holder = binding;
            // Detached from its parent before destroy, since a WebView should not be destroyed
            // while still attached.
            holder.printContainer.removeView(tempWebView);
            tempWebView.destroy();
        }
        webView = null;
        // Calls the page's camera release function only if it exists, so pages without it do not
        // throw.
        String cleanup = "(function(){try{if(window.attTerminal&&window.attTerminal.camera&&window.attTerminal.camera.release){window.attTerminal.camera.release();}}catch(e){}})();";
        runScript(cleanup);
        WebViewHolder holder = binding;
        holder.webView.stopLoading();
        holder = binding;
        // stopLoading, clearHistory and removeAllViews come before destroy on the main WebView.
        holder.webView.clearHistory();
        holder = binding;
        holder.webView.removeAllViews();
        holder = binding;
        holder.webView.destroy();
        // shutdownNow discards queued tasks and interrupts the running one.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * The page is told first, with the same event on window and document, and releases its camera
     * while the WebView is still active; only then is the WebView paused.
     */
    @Override
    public final void onPause() {
        String js = "(function(){try{window.dispatchEvent(new Event('asyhr:webview-pause'));document.dispatchEvent(new Event('asyhr:webview-pause'));if(window.attTerminal&&window.attTerminal.camera&&window.attTerminal.camera.release){window.attTerminal.camera.release();}}catch(e){}})();";
        runScript(js);
        WebViewHolder holder = binding;
        holder.webView.onPause();
        CookieManager manager = CookieManager.getInstance();
        // Writes in-memory cookies to disk so the session survives if the process is killed while
        // in the background.
        manager.flush();
        super.onPause();
    }

    /**
     * The WebView is resumed before the resume event is sent so the page handles it in a running
     * WebView.
     */
    @Override
    public final void onResume() {
        super.onResume();
        WebViewHolder holder = binding;
        holder.webView.onResume();
        // Bars may have been shown again while away, so immersive mode is reapplied on every
        // resume.
        if (immersiveMode) {
            applySystemBarStyle();
        }
        String js = "(function(){try{window.dispatchEvent(new Event('asyhr:webview-resume'));document.dispatchEvent(new Event('asyhr:webview-resume'));}catch(e){}})();";
        runScript(js);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the WebView back/forward list into the bundle; onCreate hands that bundle to
        // restoreState.
        WebViewHolder holder = binding;
        holder.webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides or shows both system bars according to immersiveMode, using the insets controller for
     * the running API level (30+, 26+ or older). With bars hidden, a swipe shows them briefly.
     */
    public final void applySystemBarStyle() {
        Window window = getWindow();
        WebViewHolder holder = binding;
        WindowInsetsHolder insetsHolder = new WindowInsetsHolder(holder.rootLayout);
        int androidVersion = Build.VERSION.SDK_INT;
        WindowInsetsControllerCompat controller;
        if (androidVersion >= 30) {
            InsetsApi30Controller api30Controller = new InsetsApi30Controller(window.getInsetsController(), insetsHolder);
            controller = api30Controller;
            api30Controller.window = window;
        } else if (androidVersion >= 26) {
            controller = new InsetsApi26Controller(window, insetsHolder);
        } else {
            controller = new InsetsApi24Controller(window, insetsHolder);
        }
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        if (immersiveMode) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * Deletes the pending capture file, ignoring failure, and clears both capture fields so a
     * later chooser starts fresh.
     */
    public final void clearCameraCaptureFile() {
        File cameraFile = cameraOutputFile;
        if (cameraFile != null) {
            try {
                cameraFile.delete();
            } catch (Exception e) {
            }
        }
        cameraOutputFile = null;
        cameraOutputUri = null;
    }

    /**
     * WebView calls must run on the UI thread; runOnUiThread runs at once when already there and
     * posts otherwise, so bridge threads and lifecycle methods can both call this.
     */
    public final void runScript(String js) {
        JsOrUrlRunnable runnable = new JsOrUrlRunnable(this, js);
        runOnUiThread(runnable);
    }

    public final PreferenceStore getPrefs() {
        return (PreferenceStore)prefsHolder.getValue();
    }

    /**
     * Below API 31 BLUETOOTH_CONNECT is not a runtime permission, so true is returned; otherwise a
     * result of 0 (granted) gives true.
     */
    public final boolean hasBluetoothConnectPermission() {
        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion < 31) {
            return true;
        }
        String permission = "android.permission.BLUETOOTH_CONNECT";
        if (PermissionUtils.checkPermission(this, permission) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Same "login.php" test as onUrlChanged, applied to the URL the main WebView shows now; a null
     * or blank URL gives false.
     */
    public final boolean isLoginPageLoaded() {
        WebViewHolder holder = binding;
        String url = holder.webView.getUrl();
        String substring = "login.php";
        if (url != null && !StringsKt.isBlank(url)) {
            return StringsKt.contains(url, substring, false);
        }
        return false;
    }
}
