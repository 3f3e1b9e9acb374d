/*
 * Builds a small map describing the device for one of three categories: "dev" (hardware, OS, app
 * version and install details), "net" (active network, link properties and mobile operator) and
 * "now" (foreground, screen, power, battery, storage and memory state). collectCategory fills a
 * LinkedHashMap one key at a time, and each reading sits in its own try, so a thrown error or a
 * null value leaves that key out without stopping the rest. The three Supplier fields are called
 * again on every collectCategory call, and getInstallSource also feeds the dev category.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Result;
import java.util.function.Supplier;

public final class DeviceInfo {
    /**
     * Supplies the File directory whose filesystem the "now" category measures; it is created with
     * mkdirs before StatFs reads it, and its result is cast to File.
     */
    public final Supplier dataProvider;
    /**
     * Supplies a String naming where downloads go; collectCategory maps "movies", "app" and "tree"
     * to labels and every other non-null value to "downloads".
     */
    public final Supplier downloadPathProvider;
    /**
     * Source of the system services, resources, package name and content resolver read by both
     * public methods.
     */
    public final Context context;
    /**
     * Supplies the app version String that is reported, cut to 16 characters, as app_v.
     */
    public final Supplier installInfoProvider;

    /**
     * Lowercase substrings looked for in a strict private DNS host name; any hit sets ad_dns. The
     * test is a plain substring match, so a host that merely contains one of these words also
     * counts.
     */
    public static final List adBlockerKeywords = CollectionOverflowKt.asList(
        new String[]{"adguard", "nextdns", "blokada", "adblock", "rethink", "controld", "mullvad", "ahadns", "dnsforge"}
    );

    /**
     * Only stores its arguments; none of the suppliers is called here, so they are first called
     * when collectCategory runs.
     */
    public DeviceInfo(Context context, Supplier installInfoProvider, Supplier downloadPathProvider, Supplier dataProvider) {
        this.context = context;
        this.installInfoProvider = installInfoProvider;
        this.downloadPathProvider = downloadPathProvider;
        this.dataProvider = dataProvider;
    }

    /**
     * Labels the app's install source from the installer recorded for its own package. The package
     * manager lookup can throw NameNotFoundException; collectCategory catches it and leaves inst
     * out.
     */
    public String getInstallSource() throws PackageManager.NameNotFoundException {
        Context context = this.context;
        String packageName = context.getPackageName();
        String installerPackageName;

        // API 30 and later read the installer through getInstallSourceInfo; older versions use
        // getInstallerPackageName.
        if (Build.VERSION.SDK_INT >= 30) {
            installerPackageName = context.getPackageManager().getInstallSourceInfo(packageName).getInstallingPackageName();
        } else {
            installerPackageName = context.getPackageManager().getInstallerPackageName(packageName);
        }

        // No recorded installer is reported as dev.
        if (installerPackageName == null) return "dev";
        // The checks run in order and return at the first match: the store package gives store, an
        // installer equal to the app's own package gives apk, a name containing packageinstaller
        // gives sideload, and anything else gives normal.
        if (installerPackageName.equals("com.android.vending")) return "store";
        if (installerPackageName.equals(packageName)) return "apk";
        if (StringExt.contains(installerPackageName, "packageinstaller", false)) return "sideload";
        return "normal";
    }

    /**
     * Returns the map for the named category. The switch compares hashCode and then confirms with
     * equals, so a different string that shares a case's hash breaks out to the final return
     * instead of being handled as that category.
     */
    public Map collectCategory(String category) {
        switch (category.hashCode()) {
            case 99349:
                if (!category.equals("dev")) {
                    break;
                }

                // Insertion order is kept, so keys come out in the order they are put below.
                LinkedHashMap map = new LinkedHashMap();
                // Shared by dk, scr_dp and dpr.
                Resources resources = this.context.getResources();

                // Every field here uses the same shape: compute inside try, store whatever
                // ErrorLogger.createFailure returns on a throwable, then turn a Result.Failure
                // into null; a null value means the key is not put.
                Object mk = null;
                try {
                    // Lowercased with Locale.ROOT so the text does not depend on the device
                    // language, then cut to 16 characters.
                    mk = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
                    mk = StringTruncator.truncate(16, mk.toString());
                } catch (Throwable t) {
                    mk = ErrorLogger.createFailure(t);
                }
                if ((mk instanceof Result.Failure)) {
                    mk = null;
                }
                if (mk != null) {
                    map.put("mk", mk);
                }

                Object md = null;
                try {
                    // The model is cut to 24 characters; a null MODEL throws on toString and md is
                    // left out.
                    md = Build.MODEL;
                    md = StringTruncator.truncate(24, md.toString());
                } catch (Throwable t) {
                    md = ErrorLogger.createFailure(t);
                }
                if ((md instanceof Result.Failure)) {
                    md = null;
                }
                if (md != null) {
                    map.put("md", md);
                }

                Object dk = null;
                try {
                    // A smallest width of 600dp or more counts as tablet: 600 gives tablet, 411
                    // gives phone.
                    int sw = resources.getConfiguration().smallestScreenWidthDp;
                    String dkVal = (sw >= 600) ? "tablet" : "phone";
                    dk = dkVal;
                } catch (Throwable t) {
                    dk = ErrorLogger.createFailure(t);
                }
                if ((dk instanceof Result.Failure)) {
                    dk = null;
                }
                if (dk != null) {
                    map.put("dk", dk);
                }

                // os and api are put outside any try, so these two keys are in every dev map.
                map.put("os", "android");

                Object osv = null;
                try {
                    osv = Build.VERSION.RELEASE;
                    // Release string cut to 16 characters, like mk.
                    osv = StringTruncator.truncate(16, osv.toString());
                } catch (Throwable t) {
                    osv = ErrorLogger.createFailure(t);
                }
                if ((osv instanceof Result.Failure)) {
                    osv = null;
                }
                if (osv != null) {
                    map.put("osv", osv);
                }

                map.put("api", Build.VERSION.SDK_INT);

                Object patch_m = null;
                try {
                    String secPatch = Build.VERSION.SECURITY_PATCH;
                    // Only the first seven characters are kept; if they are not four digits, a
                    // dash and two digits, p becomes null and patch_m is left out. A null
                    // SECURITY_PATCH throws on toString and has the same effect.
                    String p = StringExt.take(7, secPatch.toString());
                    java.util.regex.Pattern patchPattern = java.util.regex.Pattern.compile("^\\d{4}-\\d{2}$");
                    if (!patchPattern.matcher(p).matches()) {
                        p = null;
                    }
                    patch_m = p;
                } catch (Throwable t) {
                    patch_m = ErrorLogger.createFailure(t);
                }
                if ((patch_m instanceof Result.Failure)) {
                    patch_m = null;
                }
                if (patch_m != null) {
                    map.put("patch_m", patch_m);
                }

                Object abi = null;
                try {
                    String[] abis = Build.SUPPORTED_ABIS;
                    // Only the first, preferred ABI is classified; an empty array becomes an empty
                    // string and so other.
                    String firstAbi = abis.length == 0 ? null : abis[0];
                    String target = firstAbi != null ? firstAbi : "";
                    String abiVal;
                    // Prefix tests run in order: arm64-v8a gives arm64 and armeabi-v7a gives
                    // arm32.
                    if (StringPrefixUtils.startsWith(target, "arm64", false)) {
                        abiVal = "arm64";
                    } else if (StringPrefixUtils.startsWith(target, "armeabi", false)) {
                        abiVal = "arm32";
                    } else if (target.equals("x86_64")) {
                        abiVal = "x86_64";
                    } else if (StringPrefixUtils.startsWith(target, "x86", false)) {
                        abiVal = "x86";
                    } else {
                        abiVal = "other";
                    }
                    abi = abiVal;
                } catch (Throwable t) {
                    abi = ErrorLogger.createFailure(t);
                }
                if ((abi instanceof Result.Failure)) {
                    abi = null;
                }
                if (abi != null) {
                    map.put("abi", abi);
                }

                Object cores = null;
                try {
                    // Number of processors the runtime reports as available to this process.
                    int procs = Runtime.getRuntime().availableProcessors();
                    cores = procs;
                } catch (Throwable t) {
                    cores = ErrorLogger.createFailure(t);
                }
                if ((cores instanceof Result.Failure)) {
                    cores = null;
                }
                if (cores != null) {
                    map.put("cores", cores);
                }

                Object ram_g = null;
                try {
                    // Reads total memory for ram_g; the later "now" category reads a fresh
                    // MemoryInfo for available memory.
                    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                    ((ActivityManager) this.context.getSystemService(ActivityManager.class)).getMemoryInfo(memInfo);
                    // Total RAM rounded to the nearest GiB
                    long totalGb = (memInfo.totalMem + 536870912L) >> 30;
                    // Adding half a GiB before shifting right by 30 rounds halves up: exactly 3.5
                    // GiB, 3758096384 bytes, becomes 4294967296 >> 30 = 4, while 3.4 GiB gives 3.
                    ram_g = (int) totalGb;
                } catch (Throwable t) {
                    ram_g = ErrorLogger.createFailure(t);
                }
                if ((ram_g instanceof Result.Failure)) {
                    ram_g = null;
                }
                if (ram_g != null) {
                    map.put("ram_g", ram_g);
                }

                Object low_ram = null;
                try {
                    // Whether the system classes the device as low-RAM, as opposed to low_mem in
                    // "now", which reflects current memory pressure.
                    boolean isLow = ((ActivityManager) this.context.getSystemService(ActivityManager.class)).isLowRamDevice();
                    low_ram = isLow;
                } catch (Throwable t) {
                    low_ram = ErrorLogger.createFailure(t);
                }
                if ((low_ram instanceof Result.Failure)) {
                    low_ram = null;
                }
                if (low_ram != null) {
                    map.put("low_ram", low_ram);
                }

                Object scr_dp = null;
                try {
                    // The same smallest-width value that drives dk, reported as the raw dp number.
                    int dp = resources.getConfiguration().smallestScreenWidthDp;
                    scr_dp = dp;
                } catch (Throwable t) {
                    scr_dp = ErrorLogger.createFailure(t);
                }
                if ((scr_dp instanceof Result.Failure)) {
                    scr_dp = null;
                }
                if (scr_dp != null) {
                    map.put("scr_dp", scr_dp);
                }

                Object dpr = null;
                try {
                    // Density is scaled by 1000, rounded and divided back, keeping three decimals:
                    // 2.625 stays 2.625 and 1.33333 becomes 1.333.
                    double r = Math.round(resources.getDisplayMetrics().density * 1000.0F) / 1000.0;
                    dpr = r;
                } catch (Throwable t) {
                    dpr = ErrorLogger.createFailure(t);
                }
                if ((dpr instanceof Result.Failure)) {
                    dpr = null;
                }
                if (dpr != null) {
                    map.put("dpr", dpr);
                }

                Object wv_v = null;
                try {
                    // getCurrentWebViewPackage can return null and versionName can be null; either
                    // leaves major null so wv_v is left out.
                    PackageInfo wvInfo = WebView.getCurrentWebViewPackage();
                    Integer major = null;
                    if (wvInfo != null) {
                        String versionName = wvInfo.versionName;
                        if (versionName != null) {
                            // Only the text before the first dot is parsed, so 99.1.2 gives 99;
                            // whatever IntParser.parseIntOrNull returns is stored, and a null
                            // result leaves the key out.
                            major = IntParser.parseIntOrNull(StringExt.substringBefore(versionName, '.'));
                        }
                    }
                    wv_v = major;
                } catch (Throwable t) {
                    wv_v = ErrorLogger.createFailure(t);
                }
                if ((wv_v instanceof Result.Failure)) {
                    wv_v = null;
                }
                if (wv_v != null) {
                    map.put("wv_v", wv_v);
                }

                Object app_v = null;
                try {
                    // A null supplier result throws on toString and leaves app_v out.
                    String appVer = (String) this.installInfoProvider.get();
                    app_v = StringTruncator.truncate(16, appVer.toString());
                } catch (Throwable t) {
                    app_v = ErrorLogger.createFailure(t);
                }
                if ((app_v instanceof Result.Failure)) {
                    app_v = null;
                }
                if (app_v != null) {
                    map.put("app_v", app_v);
                }

                Object inst = null;
                try {
                    // Any exception from getInstallSource, including a failed package lookup, is
                    // caught here, so inst is simply left out.
                    String src = getInstallSource();
                    inst = src;
                } catch (Throwable t) {
                    inst = ErrorLogger.createFailure(t);
                }
                if ((inst instanceof Result.Failure)) {
                    inst = null;
                }
                if (inst != null) {
                    map.put("inst", inst);
                }

                Object bat_ex = null;
                try {
                    PowerManager pm = (PowerManager) this.context.getSystemService(PowerManager.class);
                    // True when the app's own package is exempt from battery optimisations.
                    boolean ignoring = pm.isIgnoringBatteryOptimizations(this.context.getPackageName());
                    bat_ex = ignoring;
                } catch (Throwable t) {
                    bat_ex = ErrorLogger.createFailure(t);
                }
                if ((bat_ex instanceof Result.Failure)) {
                    bat_ex = null;
                }
                if (bat_ex != null) {
                    map.put("bat_ex", bat_ex);
                }

                // isBackgroundRestricted and getAppStandbyBucket need API 28, so below it neither
                // bg_lim nor bucket is put.
                if (Build.VERSION.SDK_INT >= 28) {
                    Object bg_lim = null;
                    try {
                        ActivityManager am = (ActivityManager) this.context.getSystemService(ActivityManager.class);
                        boolean restricted = am.isBackgroundRestricted();
                        bg_lim = restricted;
                    } catch (Throwable t) {
                        bg_lim = ErrorLogger.createFailure(t);
                    }
                    if ((bg_lim instanceof Result.Failure)) {
                        bg_lim = null;
                    }
                    if (bg_lim != null) {
                        map.put("bg_lim", bg_lim);
                    }

                    Object bucket = null;
                    try {
                        UsageStatsManager ms = (UsageStatsManager) this.context.getSystemService(UsageStatsManager.class);
                        int bucketCode = ms.getAppStandbyBucket();
                        String bucketStr;
                        // Bucket codes are grouped by upper bound: 10 or less gives active, up to
                        // 20 working, up to 30 frequent, up to 40 rare, and anything higher
                        // restricted; 25 gives frequent and 45 gives restricted.
                        if (bucketCode <= 10) {
                            bucketStr = "active";
                        } else if (bucketCode <= 20) {
                            bucketStr = "working";
                        } else if (bucketCode <= 30) {
                            bucketStr = "frequent";
                        } else if (bucketCode <= 40) {
                            bucketStr = "rare";
                        } else {
                            bucketStr = "restricted";
                        }
                        bucket = bucketStr;
                    } catch (Throwable t) {
                        bucket = ErrorLogger.createFailure(t);
                    }
                    if ((bucket instanceof Result.Failure)) {
                        bucket = null;
                    }
                    if (bucket != null) {
                        map.put("bucket", bucket);
                    }
                }

                Object save_to = null;
                try {
                    String path = (String) this.downloadPathProvider.get();
                    String saveTo;
                    // A null path throws on hashCode and leaves save_to out; a string that shares
                    // a case's hash but differs in text falls to downloads.
                    switch (path.hashCode()) {
                        case -1068259517:
                            if (path.equals("movies")) {
                                saveTo = "movies";
                                break;
                            }
                            saveTo = "downloads";
                            break;
                        case 96801:
                            if (path.equals("app")) {
                                saveTo = "app";
                                break;
                            }
                            saveTo = "downloads";
                            break;
                        case 3568542:
                            if (path.equals("tree")) {
                                // The value tree is reported under the label picked.
                                saveTo = "picked";
                                break;
                            }
                            saveTo = "downloads";
                            break;
                        default:
                            saveTo = "downloads";
                            break;
                    }
                    save_to = saveTo;
                } catch (Throwable t) {
                    save_to = ErrorLogger.createFailure(t);
                }
                if ((save_to instanceof Result.Failure)) {
                    save_to = null;
                }
                if (save_to != null) {
                    map.put("save_to", save_to);
                }

                Object tz_min = null;
                try {
                    // getOffset at the current instant includes any daylight saving now in effect;
                    // dividing by 60000 gives minutes, so 19800000 ms becomes 330 and zones west
                    // of UTC give negative values.
                    int offsetMillis = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                    int offsetMinutes = offsetMillis / 60000;
                    tz_min = offsetMinutes;
                } catch (Throwable t) {
                    tz_min = ErrorLogger.createFailure(t);
                }
                if ((tz_min instanceof Result.Failure)) {
                    tz_min = null;
                }
                if (tz_min != null) {
                    map.put("tz_min", tz_min);
                }

                return map;

            case 108957:
                if (!category.equals("net")) {
                    break;
                }

                // Filled in a fixed order: net first, then capability keys, save_data, air, link
                // keys and op.
                LinkedHashMap netMap = new LinkedHashMap();
                // Shared by the active network, capability, link property and restrict-background
                // reads below.
                ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(ConnectivityManager.class);

                Object activeNetObj = null;
                try {
                    activeNetObj = connMgr.getActiveNetwork();
                } catch (Throwable t) {
                    activeNetObj = ErrorLogger.createFailure(t);
                }
                // A failed read counts as no active network, which later gives net = none and
                // skips both capability and link property keys.
                Network activeNet = (activeNetObj instanceof Result.Failure) ? null : (Network) activeNetObj;

                NetworkCapabilities caps = null;
                if (activeNet != null) {
                    Object capsObj = null;
                    try {
                        capsObj = connMgr.getNetworkCapabilities(activeNet);
                    } catch (Throwable t) {
                        capsObj = ErrorLogger.createFailure(t);
                    }
                    // A failed capability read is treated like a network with no capabilities.
                    caps = (capsObj instanceof Result.Failure) ? null : (NetworkCapabilities) capsObj;
                }

                // Without capabilities the type stays none. Transports are tested wifi first, then
                // cellular, then ethernet, so a network that has both wifi and cellular reports
                // wifi.
                String netType = "none";
                if (caps != null) {
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        netType = "wifi";
                    } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        netType = "cell";
                    } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        netType = "eth";
                    } else {
                        netType = "other";
                    }
                }
                // net is put whether or not a network was found.
                netMap.put("net", netType);

                if (caps != null) {
                    Object dl_kbps = null;
                    try {
                        int kbps = caps.getLinkDownstreamBandwidthKbps();
                        // Zero or negative bandwidth estimates become null, so dl_kbps is left
                        // out.
                        dl_kbps = (kbps > 0) ? kbps : null;
                    } catch (Throwable t) {
                        dl_kbps = ErrorLogger.createFailure(t);
                    }
                    if ((dl_kbps instanceof Result.Failure)) {
                        dl_kbps = null;
                    }
                    if (dl_kbps != null) {
                        netMap.put("dl_kbps", dl_kbps);
                    }

                    // metered and roam are the inverse of the NOT_METERED and NOT_ROAMING
                    // capabilities; these three keys are put for every network whose capabilities
                    // were read.
                    netMap.put("metered", !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED));
                    netMap.put("roam", !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING));
                    // vpn reflects only the VPN transport flag; it does not change the net value
                    // chosen above.
                    netMap.put("vpn", caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));

                    // getSignalStrength needs API 29; below it bars is never put.
                    if (Build.VERSION.SDK_INT >= 29) {
                        Object bars = null;
                        try {
                            int sigStrength = caps.getSignalStrength();
                            // Integer.MIN_VALUE is treated as no reading, so bars is left out.
                            Integer signal = (sigStrength == Integer.MIN_VALUE) ? null : sigStrength;

                            // Map signal strength (dBm) to 0-4 bars
                            Integer barsVal = null;
                            if (signal != null) {
                                int s = signal;
                                // Thresholds are tested from strongest down: -70 fails -67 but
                                // passes -80 and gives 2 bars, while -100 gives 0.
                                if (s >= -55) barsVal = 4;
                                else if (s >= -67) barsVal = 3;
                                else if (s >= -80) barsVal = 2;
                                else if (s >= -95) barsVal = 1;
                                else barsVal = 0;
                            }
                            bars = barsVal;
                        } catch (Throwable t) {
                            bars = ErrorLogger.createFailure(t);
                        }
                        if ((bars instanceof Result.Failure)) {
                            bars = null;
                        }
                        if (bars != null) {
                            netMap.put("bars", bars);
                        }
                    }
                }

                Object save_data = null;
                try {
                    // save_data is true only when the restrict-background status equals 3; it is
                    // read even when there is no active network.
                    int status = connMgr.getRestrictBackgroundStatus();
                    save_data = (status == 3);
                } catch (Throwable t) {
                    save_data = ErrorLogger.createFailure(t);
                }
                if ((save_data instanceof Result.Failure)) {
                    save_data = null;
                }
                if (save_data != null) {
                    netMap.put("save_data", save_data);
                }

                Object air = null;
                try {
                    ContentResolver resolver = this.context.getContentResolver();
                    // Reads the global airplane_mode_on setting with 0 when it is unset; only 1
                    // counts as on.
                    int mode = Settings.Global.getInt(resolver, "airplane_mode_on", 0);
                    air = (mode == 1);
                } catch (Throwable t) {
                    air = ErrorLogger.createFailure(t);
                }
                if ((air instanceof Result.Failure)) {
                    air = null;
                }
                if (air != null) {
                    netMap.put("air", air);
                }

                // Link properties are read only for an active network; a failure or null result
                // skips proxy, pdns, ad_dns and ipv together.
                LinkProperties props = null;
                if (activeNet != null) {
                    Object propsObj = null;
                    try {
                        propsObj = connMgr.getLinkProperties(activeNet);
                    } catch (Throwable t) {
                        propsObj = ErrorLogger.createFailure(t);
                    }
                    props = (propsObj instanceof Result.Failure) ? null : (LinkProperties) propsObj;
                }

                if (props != null) {
                    // proxy is true whenever the link has an HTTP proxy set.
                    netMap.put("proxy", props.getHttpProxy() != null);

                    // Private DNS fields need API 28. A named server means strict; otherwise the
                    // link's private DNS active flag picks auto or off.
                    if (Build.VERSION.SDK_INT >= 28) {
                        String privDns = props.getPrivateDnsServerName();
                        String pdnsVal;
                        if (privDns != null) {
                            pdnsVal = "strict";
                        } else {
                            boolean active = props.isPrivateDnsActive();
                            pdnsVal = active ? "auto" : "off";
                        }
                        netMap.put("pdns", pdnsVal);

                        // ad_dns stays false in auto and off modes because only a named
                        // strict-mode host is searched; the host is lowercased with Locale.ROOT
                        // before the keyword test, and the loop stops at the first hit.
                        boolean adDns = false;
                        if (privDns != null) {
                            String lower = privDns.toLowerCase(Locale.ROOT);
                            List keywords = adBlockerKeywords;
                            if (!keywords.isEmpty()) {
                                for (Object kw : keywords) {
                                    String keyword = (String) kw;
                                    if (StringExt.contains(lower, keyword, false)) {
                                        adDns = true;
                                        break;
                                    }
                                }
                            }
                        }

                        netMap.put("ad_dns", adDns);
                    }

                    // Any IPv4 address sets hasV4; the loop stops at the first one.
                    boolean hasV4 = false;
                    List addrs = props.getLinkAddresses();
                    if (!addrs.isEmpty()) {
                        for (Object addrObj : addrs) {
                            LinkAddress addr = (LinkAddress) addrObj;
                            if (addr.getAddress() instanceof Inet4Address) {
                                hasV4 = true;
                                break;
                            }
                        }
                    }

                    // IPv6 counts only for non-link-local addresses, so a link with just an fe80
                    // address gives v4 or none, never v6 or both.
                    boolean hasV6 = false;
                    List addrs6 = props.getLinkAddresses();
                    if (!addrs6.isEmpty()) {
                        for (Object addrObj : addrs6) {
                            LinkAddress addr = (LinkAddress) addrObj;
                            if (addr.getAddress() instanceof Inet6Address && !addr.getAddress().isLinkLocalAddress()) {
                                hasV6 = true;
                                break;
                            }
                        }
                    }

                    String ipv;
                    // Both families give both, then v6 alone, then v4 alone, else none.
                    if (hasV4 && hasV6) ipv = "both";
                    else if (hasV6) ipv = "v6";
                    else if (hasV4) ipv = "v4";
                    else ipv = "none";
                    netMap.put("ipv", ipv);
                }

                Object opValue = null;
                try {
                    TelephonyManager tm = (TelephonyManager) this.context.getSystemService(TelephonyManager.class);
                    // The raw operator code may be null or empty, for example without a network
                    // registration; either way op is left out.
                    String rawOp = tm.getNetworkOperator();

                    String formattedOp = null;
                    if (rawOp != null) {
                        // Only a code of exactly 5 or 6 digits is kept and split after the first
                        // three digits: 12345 becomes 123-45 and 123456 becomes 123-456.
                        java.util.regex.Pattern opPattern = java.util.regex.Pattern.compile("^\\d{5,6}$");
                        if (opPattern.matcher(rawOp).matches()) {
                            String mcc = rawOp.substring(0, 3);
                            String mnc = rawOp.substring(3);
                            formattedOp = mcc + "-" + mnc;
                        }
                    }
                    opValue = formattedOp;
                } catch (Throwable t) {
                    opValue = ErrorLogger.createFailure(t);
                }
                if ((opValue instanceof Result.Failure)) {
                    opValue = null;
                }
                if (opValue != null) {
                    netMap.put("op", opValue);
                }

                return netMap;

            case 109270:
                if (!category.equals("now")) {
                    break;
                }

                // Filled in order: fg, scr, psave, doze, bat, chg, therm, free_mb, then mem_mb and
                // low_mem.
                LinkedHashMap nowMap = new LinkedHashMap();
                // Shared by scr, psave, doze and therm.
                PowerManager nowPm = (PowerManager) this.context.getSystemService(PowerManager.class);

                Object fgObj = null;
                try {
                    ActivityManager.RunningAppProcessInfo procInfo = new ActivityManager.RunningAppProcessInfo();
                    boolean stateRead;
                    // An error inside getMyMemoryState is absorbed here and sets importance to -1,
                    // so fg becomes false rather than being left out.
                    try {
                        ActivityManager.getMyMemoryState(procInfo);
                        stateRead = true;
                    } catch (Throwable t) {
                        stateRead = false;
                    }
                    int imp = stateRead ? procInfo.importance : -1;
                    // Only IMPORTANCE_FOREGROUND counts; any other importance gives false.
                    boolean fg = imp == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    fgObj = fg;
                } catch (Throwable t) {
                    fgObj = ErrorLogger.createFailure(t);
                }
                if ((fgObj instanceof Result.Failure)) {
                    fgObj = null;
                }
                if (fgObj != null) {
                    nowMap.put("fg", fgObj);
                }

                Object scr = null;
                try {
                    // scr is true while the device is interactive.
                    boolean inter = nowPm.isInteractive();
                    scr = inter;
                } catch (Throwable t) {
                    scr = ErrorLogger.createFailure(t);
                }
                if ((scr instanceof Result.Failure)) {
                    scr = null;
                }
                if (scr != null) {
                    nowMap.put("scr", scr);
                }

                Object psave = null;
                try {
                    boolean powerSave = nowPm.isPowerSaveMode();
                    psave = powerSave;
                } catch (Throwable t) {
                    psave = ErrorLogger.createFailure(t);
                }
                if ((psave instanceof Result.Failure)) {
                    psave = null;
                }
                if (psave != null) {
                    nowMap.put("psave", psave);
                }

                Object doze = null;
                try {
                    boolean dozeMode = nowPm.isDeviceIdleMode();
                    doze = dozeMode;
                } catch (Throwable t) {
                    doze = ErrorLogger.createFailure(t);
                }
                if ((doze instanceof Result.Failure)) {
                    doze = null;
                }
                if (doze != null) {
                    nowMap.put("doze", doze);
                }

                // Shared by bat and chg.
                BatteryManager batMgr = (BatteryManager) this.context.getSystemService(BatteryManager.class);

                Object batVal = null;
                try {
                    // Reads battery property 4 and keeps it only in 0..100, so a negative value or
                    // anything above 100 leaves bat out.
                    int bat = batMgr.getIntProperty(4);
                    batVal = (bat >= 0 && bat < 101) ? bat : null;
                } catch (Throwable t) {
                    batVal = ErrorLogger.createFailure(t);
                }
                if ((batVal instanceof Result.Failure)) {
                    batVal = null;
                }
                if (batVal != null) {
                    nowMap.put("bat", batVal);
                }

                Object chg = null;
                try {
                    boolean charging = batMgr.isCharging();
                    chg = charging;
                } catch (Throwable t) {
                    chg = ErrorLogger.createFailure(t);
                }
                if ((chg instanceof Result.Failure)) {
                    chg = null;
                }
                if (chg != null) {
                    nowMap.put("chg", chg);
                }

                // getCurrentThermalStatus needs API 29; below it therm is never put, and the raw
                // status int is stored unchanged.
                if (Build.VERSION.SDK_INT >= 29) {
                    Object therm = null;
                    try {
                        int stat = nowPm.getCurrentThermalStatus();
                        therm = stat;
                    } catch (Throwable t) {
                        therm = ErrorLogger.createFailure(t);
                    }
                    if ((therm instanceof Result.Failure)) {
                        therm = null;
                    }
                    if (therm != null) {
                        nowMap.put("therm", therm);
                    }
                }

                Object free_mb = null;
                try {
                    // The directory is created first so StatFs is given an existing path;
                    // available bytes are divided down to whole MiB, so 5368709120 bytes gives
                    // 5120.
                    File cacheDir = (File) this.dataProvider.get();
                    cacheDir.mkdirs();
                    String path = cacheDir.getPath();
                    StatFs stat = new StatFs(path);
                    long avail = stat.getAvailableBytes();
                    free_mb = avail / 1048576L;
                } catch (Throwable t) {
                    free_mb = ErrorLogger.createFailure(t);
                }
                if ((free_mb instanceof Result.Failure)) {
                    free_mb = null;
                }
                if (free_mb != null) {
                    nowMap.put("free_mb", free_mb);
                }

                Object mem_mb = null;
                Object low_mem = null;
                try {
                    // One getMemoryInfo call feeds both keys, so a failure leaves out mem_mb and
                    // low_mem together; mem_mb is available memory in whole MiB.
                    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                    ((ActivityManager) this.context.getSystemService(ActivityManager.class)).getMemoryInfo(memInfo);
                    mem_mb = memInfo.availMem / 1048576L;
                    low_mem = memInfo.lowMemory;
                } catch (Throwable t) {
                    mem_mb = ErrorLogger.createFailure(t);
                    low_mem = ErrorLogger.createFailure(t);
                }
                if ((mem_mb instanceof Result.Failure)) {
                    mem_mb = null;
                }
                if ((low_mem instanceof Result.Failure)) {
                    low_mem = null;
                }
                if (mem_mb != null) {
                    nowMap.put("mem_mb", mem_mb);
                }
                if (low_mem != null) {
                    nowMap.put("low_mem", low_mem);
                }

                return nowMap;
        }

        // Reached for any category other than dev, net or now, including a string whose hash
        // matches a case but whose text differs.
        return EmptyArgs.INSTANCE;
    }
}
