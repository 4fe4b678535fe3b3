/*
 * Interface with no members; CardStyler expects each target to be a CardBoundsSetter.
 */
package ad.card;

public interface CardTarget {
}
