/*
 * A BasePaint whose isDefault flag is set at construction.
 */
package unnamed;

class DefaultConfig extends BasePaint
{
  public DefaultConfig()
  {
    this.isDefault = true;
  }
}
