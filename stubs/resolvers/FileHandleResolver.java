// Stand-in for libGDX's FileHandleResolver (renamed package resolvers): turns an asset name into a file
package resolvers;

public interface FileHandleResolver {
    files.FileHandle resolve(String fileName);
}
