/*
 * The four states that AbstractIterator moves through while buffering its next element.
 */
package app.util.list;

enum State {
    Ready,
    NotReady,
    Done,
    Failed
}
