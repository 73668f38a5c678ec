// Stand-in: declares the framework's Bitmap parcelable for the printer service's AIDL.
package android.graphics;

parcelable Bitmap;
