"""Maven's Android steps: AAR classes into target/classes, R from aapt, view bindings of the layouts."""
import glob, os, subprocess, zipfile
import xml.etree.ElementTree as ET

T, ID = os.path.abspath("target"), "{http://schemas.android.com/apk/res/android}id"
res, packages = ["-S", "src/main/res"], ["vallelio.libs.base"]
os.makedirs(T + "/r", exist_ok=True)
for aar in glob.glob(T + "/aars/*.aar"):
    out = aar[:-4]
    zipfile.ZipFile(aar).extractall(out)
    zipfile.ZipFile(out + "/classes.jar").extractall(T + "/classes")
    packages.append(ET.parse(out + "/AndroidManifest.xml").getroot().get("package"))
    for values in glob.glob(out + "/res/values*/*.xml"):
        text = open(values, encoding="utf-8").read().replace("<id name=", '<item type="id" name=')
        open(values, "w", encoding="utf-8").write(text)
    res += ["-S", out + "/res"] * os.path.isdir(out + "/res")
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", *res,
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", T + "/r", "-F", T + "/app.ap_",
                "--extra-packages", ":".join(packages)], check=True)
subprocess.run(["javac", "-d", T + "/classes", *glob.glob(T + "/r/**/R.java", recursive=True)], check=True)

gen = T + "/gen/vallelio/app/cone/databinding/"
os.makedirs(gen, exist_ok=True)
for layout in glob.glob("src/main/res/layout/*.xml"):
    name = os.path.basename(layout)[:-4]
    cls = name.title().replace("_", "") + "Binding"
    root = ET.parse(layout).getroot()
    kind = lambda e: e.tag if "." in e.tag else "android.widget." + e.tag
    fields = "".join(f"    val {e.get(ID)[5:]} = root.findViewById<{kind(e)}>(R.id.{e.get(ID)[5:]})!!\n"
                     for e in root.iter() if e.get(ID))
    open(gen + cls + ".kt", "w").write(f"""package vallelio.app.cone.databinding

import vallelio.app.cone.R

class {cls}(override val root: {kind(root)}) : androidx.viewbinding.ViewBinding {{
{fields}
    companion object {{
        @JvmStatic
        fun inflate(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup?, attach: Boolean) =
            {cls}(inflater.inflate(R.layout.{name}, parent, false) as {kind(root)}).also {{ if (attach) parent!!.addView(it.root) }}
    }}
}}
""")
