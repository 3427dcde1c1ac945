// Android build steps that Maven lacks, run by gmavenplus in generate-sources:
// 1. puts each aar dependency's classes.jar on the classpath;
// 2. compiles the app's and the aars' resources into one table with Debian's aapt 1;
// 3. writes an R class for each aar package from the built table, and checks the checked-in R.java files against it;
// 4. tells Robolectric where the manifest and the table are.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def base = project.basedir
def aarDir = new File(target, 'aars')
def libRes = []
def libPackages = [:]

project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def dir = new File(aarDir, "${artifact.groupId}-${artifact.artifactId}-${artifact.version}")
    if (!dir.exists()) unzip(artifact.file, dir)
    artifact.file = new File(dir, 'classes.jar')
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    artifact.artifactHandler = handler
    if (artifact.scope == 'test') return

    def res = new File(dir, 'res')
    if (res.isDirectory()) libRes << copyResForAapt1(res, new File(target, "aar-res/${dir.name}"))
    def symbols = new File(dir, 'R.txt')
    if (symbols.length() > 0) {
        def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        libPackages.get(pkg, [] as Set).addAll(symbols.readLines()*.split(' ').collect { "${it[1]} ${it[2]}" })
    }
}

def unzip(File zip, File dir) {
    new java.util.zip.ZipFile(zip).withCloseable { file ->
        file.entries().findAll { !it.directory }.each { entry ->
            def out = new File(dir, entry.name)
            out.parentFile.mkdirs()
            out.bytes = file.getInputStream(entry).bytes
        }
    }
}

// aapt 1 reads neither newer qualifiers nor some syntax that newer aapt2 accepts.
def copyResForAapt1(File from, File to) {
    if (to.exists()) return to
    from.eachDir { dir ->
        def version = (dir.name =~ /-v(\d+)/)
        if (version.find() && version.group(1).toInteger() >= 30) return
        dir.eachFile { file ->
            def out = new File(to, "${dir.name}/${file.name}")
            out.parentFile.mkdirs()
            if (!file.name.endsWith('.xml')) { out.bytes = file.bytes; return }
            def text = file.getText('UTF-8')
            if (dir.name.startsWith('values')) {
                text = text.replaceAll(/<id name=/, '<item type="id" name=')
                text = text.replaceAll(/<dimen (name="[^"]+")>([^<]*%)<\/dimen>/, '<item type="dimen" format="fraction" $1>$2</item>')
                text = text.replaceAll(/(<declare-styleable[^>]*>)([\s\S]*?)(<\/declare-styleable>)/) { all, open, body, close ->
                    open + body.replaceAll(/<attr\b[^>]*name="android:[^>]*>/) { it.replaceAll(/\s*format="[^"]*"/, '') } + close
                }
            } else {
                text = text.replace('"@id/', '"@+id/')
            }
            out.setText(text, 'UTF-8')
        }
    }
    return to
}

def manifest = new File(base, 'src/main/AndroidManifest.xml')
def symbolsDir = new File(target, 'aapt')
def gen = new File(symbolsDir, 'gen')
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def command = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest.path,
               '-I', project.properties['framework.res'], '-S', new File(base, 'src/main/res').path]
libRes.each { command += ['-S', it.path] }
command += ['-m', '-J', gen.path, '--output-text-symbols', symbolsDir.path, '-F', apk.path]
def aapt = command.execute()
def aaptOutput = new StringBuilder()
aapt.consumeProcessOutput(aaptOutput, aaptOutput)
if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed:\n${aaptOutput}")

// The built table: "type name" -> the R.txt line's value.
def table = [:]
new File(symbolsDir, 'R.txt').eachLine { line ->
    def (kind, type, name, value) = (line =~ /^(\S+) (\S+) (\S+) (.*)$/)[0][1..4]
    table["${type} ${name}"] = [kind, value]
}

// The checked-in R classes are the ones compiled; each value they give must be the table's.
def checkedIn = ['com/ralravex/avatarforge/R.java', 'androidx/recyclerview/R.java']
def wrong = []
checkedIn.each { path ->
    def type = null
    new File(base, "src/main/java/${path}").eachLine { line ->
        def klass = line =~ /class (\w+) \{/
        if (klass.find()) type = klass.group(1)
        def field = line =~ /public static int(\[\])? (\w+) = \{?([^};]*)\}?;/
        if (!field.find() || !table["${type} ${field.group(2)}"]) return
        def built = table["${type} ${field.group(2)}"][1].replaceAll(/[{}\s]/, '').split(',').findAll().collect { Integer.decode(it) }
        def given = field.group(3).split(',')*.trim().findAll().collect { Integer.decode(it) }
        if (built != given) wrong << "${path}: ${type}.${field.group(2)} = ${given}, table has ${built}"
    }
}
if (wrong) throw new IllegalStateException("checked-in R ids differ from the built table:\n" + wrong.join('\n'))

def skip = ['com.ralravex.avatarforge', 'androidx.recyclerview'] as Set
def rDir = new File(target, 'generated-sources/r')
libPackages.each { pkg, entries ->
    if (pkg in skip) return
    def types = entries.findAll { table[it] }.groupBy { it.split(' ')[0] }
    def java = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    types.each { type, names ->
        java << "    public static final class ${type} {\n"
        names.sort().each { key ->
            def (kind, value) = table[key]
            java << "        public static ${kind} ${key.split(' ')[1]} = ${value};\n"
        }
        java << "    }\n"
    }
    def out = new File(rDir, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.text = java.append("}\n").toString()
}
project.addCompileSourceRoot(rDir.path)

def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\n"
