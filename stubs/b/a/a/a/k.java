// Stand-in for the directory-chooser library's result interface, implemented by the activity that shows the chooser.
package b.a.a.a;

public interface k {

  // The user chose this folder.
  void a(String path);

  // The user cancelled.
  void b();
}
